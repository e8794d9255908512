/*
 * Describes an application entry on top of Model's id and timestamps: name, version, people
 * involved, links, size, player limits, platform and install time. Each member is a plain accessor
 * that stores or returns its value unchanged.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public class Application extends Model {
	/**
	 * Separate from Model's id; setName and getName touch only this field.
	 */
	private String name;
	/**
	 * versionCode and versionName are stored separately, and nothing here keeps them consistent
	 * with each other.
	 */
	private int versionCode;
	private String versionName;
	private String developer;
	private String description;
	private String iconUrl;
	/**
	 * A long, so sizes above Integer.MAX_VALUE fit; this class attaches no unit to the value.
	 */
	private long size;
	private String category;
	/**
	 * maxPlayers and minPlayers are not checked against each other, so a minimum above the
	 * maximum, or zero or negative values, are stored as given.
	 */
	private int maxPlayers;
	private int minPlayers;
	private String platform;
	private String downloadUrl;
	private String homepage;
	private String licenseUrl;
	private String publisher;
	/**
	 * Nothing here sets this automatically; it stays 0 until setInstalledAt is called.
	 */
	private long installedAt;

	public void setDeveloper(String developer)
	{
		this.developer = developer;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public void setHomepage(String homepage)
	{
		this.homepage = homepage;
	}

	public void setLicenseUrl(String licenseUrl)
	{
		this.licenseUrl = licenseUrl;
	}

	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public void setMaxPlayers(int maxPlayers)
	{
		this.maxPlayers = maxPlayers;
	}

	public void setMinPlayers(int minPlayers)
	{
		this.minPlayers = minPlayers;
	}

	public String getName() {
		return this.name;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public String getDeveloper() {
		return this.developer;
	}

	public String getDescription() {
		return this.description;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public long getSize() {
		return this.size;
	}

	public String getCategory() {
		return this.category;
	}

	public int getMaxPlayers() {
		return this.maxPlayers;
	}

	public int getMinPlayers() {
		return this.minPlayers;
	}

	public String getPlatform() {
		return this.platform;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getHomepage() {
		return this.homepage;
	}

	public String getLicenseUrl() {
		return this.licenseUrl;
	}

	public String getPublisher() {
		return this.publisher;
	}

	public long getInstalledAt() {
		return this.installedAt;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setInstalledAt(long installedAt) {
		this.installedAt = installedAt;
	}

	public void setName(String name) {
		this.name = name;
	}
}
