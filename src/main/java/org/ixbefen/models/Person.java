/*
 * Profile record for a person, adding identity, contact, preference and activity fields to Model's
 * id and timestamps. Every method is a plain setter or getter: values are stored and returned as
 * given, with no checks, copies or derived values. Each field starts as null or false, except
 * gender, which starts as GENDER_UNDISCLOSED.
 */
package org.ixbefen.models;

import java.util.Date;

public class Person extends Model{

	// Gender values
	public static final String GENDER_MALE = "male";
	public static final String GENDER_FEMALE = "female";
	public static final String GENDER_UNDISCLOSED = "undisclosed";

	// Network presence values
	public static final String NETWORK_PRESENCE_ONLINE = "ONLINE";
	public static final String NETWORK_PRESENCE_CHAT = "CHAT";
	public static final String NETWORK_PRESENCE_AWAY = "AWAY";
	public static final String NETWORK_PRESENCE_XA = "XA";
	public static final String NETWORK_PRESENCE_DND = "DND";
	public static final String NETWORK_PRESENCE_OFFLINE = "_OFFLINE";

	/**
	 * False until setConnected is called.
	 */
	private boolean connected;
	private String location;
	private String profileUrl;
	private String thumbnailUrl;
	private String displayName;

	private String politicalViews;
	private String relationshipStatus;
	/**
	 * name, familyName and givenName are three separate Name objects; setting one never changes
	 * the others.
	 */
	private Name name;
	private Name familyName;
	private String lookingFor;

	/**
	 * Array fields hold the caller's array itself: setters store the reference and getters return
	 * it, so a later change to an element, made through either side, shows up in this Person. Each
	 * getter returns null until its setter has been called, so callers must check before
	 * iterating.
	 */
	private Organization[] organizations;
	private String[] interests;
	/**
	 * Because of this default, getGender returns GENDER_UNDISCLOSED rather than null until
	 * setGender is called; setGender then stores any string, including null or one that matches
	 * none of the GENDER constants.
	 */
	private String gender = GENDER_UNDISCLOSED;
	private String fashion;

	private String humor;
	private String ethnicity;

	private String[] hobbies;
	private Name givenName;
	private DateUTCOffset utcOffset;
	private Account[] accounts;
	private Address[] addresses;
	private Name[] nicknames;
	private String[] urls;

	/**
	 * Date objects are mutable and kept by reference, so changing a Date after passing it to
	 * setBirthday, setJoinedAt or setLastUpdated also changes the value this Person returns.
	 */
	private Date birthday;
	private String[] emails;
	private String[] movies;
	private String[] languages;
	private String[] food;
	private Date joinedAt;
	private Date lastUpdated;
	/**
	 * Each AppData entry holds its own string map, so one key can have a different value in each
	 * entry of this array.
	 */
	private AppData[] appData;

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}

	public void setUtcOffset(DateUTCOffset utcOffset)
	{
		this.utcOffset = utcOffset;
	}

	public void setGivenName(Name givenName)
	{
		this.givenName = givenName;
	}

	public void setAccounts(Account[] accounts)
	{
		this.accounts = accounts;
	}

	public void setAddresses(Address[] addresses)
	{
		this.addresses = addresses;
	}

	public void setAppData(AppData[] appData)
	{
		this.appData = appData;
	}

	public void setNicknames(Name[] nicknames)
	{
		this.nicknames = nicknames;
	}

	public void setOrganizations(Organization[] organizations)
	{
		this.organizations = organizations;
	}

	public void setLastUpdated(Date lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public void setFamilyName(Name familyName)
	{
		this.familyName = familyName;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public void setPoliticalViews(String politicalViews)
	{
		this.politicalViews = politicalViews;
	}

	public void setEthnicity(String ethnicity)
	{
		this.ethnicity = ethnicity;
	}

	public void setFashion(String fashion)
	{
		this.fashion = fashion;
	}

	public void setHumor(String humor)
	{
		this.humor = humor;
	}

	public void setLookingFor(String lookingFor)
	{
		this.lookingFor = lookingFor;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setProfileUrl(String profileUrl)
	{
		this.profileUrl = profileUrl;
	}

	public void setRelationshipStatus(String relationshipStatus)
	{
		this.relationshipStatus = relationshipStatus;
	}

	public void setBirthday(Date birthday)
	{
		this.birthday = birthday;
	}

	public void setName(Name name)
	{
		this.name = name;
	}

	public void setEmails(String[] emails)
	{
		this.emails = emails;
	}

	public void setJoinedAt(Date joinedAt)
	{
		this.joinedAt = joinedAt;
	}

	public void setUrls(String[] urls)
	{
		this.urls = urls;
	}

	public void setHobbies(String[] hobbies)
	{
		this.hobbies = hobbies;
	}

	public void setInterests(String[] interests)
	{
		this.interests = interests;
	}

	public void setFood(String[] food)
	{
		this.food = food;
	}

	public void setLanguages(String[] languages)
	{
		this.languages = languages;
	}

	public void setMovies(String[] movies)
	{
		this.movies = movies;
	}

	public String getDisplayName()
	{
		return this.displayName;
	}

	public String getLocation()
	{
		return this.location;
	}

	public String[] getInterests()
	{
		return this.interests;
	}

	public boolean isConnected()
	{
		return this.connected;
	}

	public String[] getFood()
	{
		return this.food;
	}

	public String getHumor()
	{
		return this.humor;
	}

	public String[] getLanguages()
	{
		return this.languages;
	}

	public String getLookingFor()
	{
		return this.lookingFor;
	}

	public Date getJoinedAt()
	{
		return this.joinedAt;
	}

	public String[] getMovies()
	{
		return this.movies;
	}

	public DateUTCOffset getUtcOffset()
	{
		return this.utcOffset;
	}

	public String[] getEmails()
	{
		return this.emails;
	}

	public String getGender()
	{
		return this.gender;
	}

	public Date getLastUpdated()
	{
		return this.lastUpdated;
	}

	public String[] getUrls()
	{
		return this.urls;
	}

	public String getThumbnailUrl()
	{
		return this.thumbnailUrl;
	}

	public String getProfileUrl()
	{
		return this.profileUrl;
	}

	public Account[] getAccounts()
	{
		return this.accounts;
	}

	public Address[] getAddresses()
	{
		return this.addresses;
	}

	public Name[] getNicknames()
	{
		return this.nicknames;
	}

	public AppData[] getAppData()
	{
		return this.appData;
	}

	public String getRelationshipStatus()
	{
		return this.relationshipStatus;
	}

	public String[] getHobbies()
	{
		return this.hobbies;
	}

	public Name getGivenName()
	{
		return this.givenName;
	}

	public Name getFamilyName()
	{
		return this.familyName;
	}

	public String getPoliticalViews()
	{
		return this.politicalViews;
	}

	public Organization[] getOrganizations()
	{
		return this.organizations;
	}

	public Name getName()
	{
		return this.name;
	}

	public String getEthnicity()
	{
		return this.ethnicity;
	}

	public String getFashion()
	{
		return this.fashion;
	}

	public Date getBirthday()
	{
		return this.birthday;
	}
}
