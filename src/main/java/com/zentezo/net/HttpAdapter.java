/*
 * Runs each HTTP request on its own thread through one shared Apache DefaultHttpClient with a
 * thread-safe connection pool, built once per process by getInstance. requestAsync creates a
 * RequestThread, which copies the static timeout values in its constructor, and then resets those
 * statics to their defaults, so a value set just before a call applies to that request only. The
 * thread picks GET or POST by whether an entity is given, applies proxy, timeouts and headers, and
 * tries up to three times. It reports the outcome through ResponseListener, spooling small bodies
 * to a per-thread cache file first. Running threads are tracked in a synchronized list.
 */
package com.zentezo.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 简单轻量级网络数据包异步请求类 1.任务队列 2.超时管理 3.网络跟踪
 */
public class HttpAdapter
{
	/** 本地单例实现 */
	private static HttpAdapter sInstance = null;

	// 存储地址
	private String cachePath;

	/**
	 * Process id at construction; getInstance compares it with the current pid and builds a new
	 * instance when they differ.
	 */
	private int pid;

	/**
	 * Used for the system proxy lookup and, when no SD card is mounted, for the files directory
	 * path.
	 */
	private Context context;

	/**
	 * Shared by every request thread; its pool allows 60 connections in total and 30 per route.
	 */
	private DefaultHttpClient httpClient;

	// 连接超时时间
	public static int connectTimeout = 15000;

	// 响应超时时间
	public static int socketTimeout = -1;

	/**
	 * In-flight request threads: each is added in requestAsync before it starts and removes itself
	 * at the end of performRequest, so the list is touched from several threads.
	 */
	private List requests;

	/**
	 * 服务层向界面层返回网络消息接口
	 */
	public interface ResponseListener
	{
		/**
		 * @param url
		 *            当前消息的请求url地址
		 * @param succ
		 *            当前消息是否取回成功
		 * @param error
		 *            当前消息失败错误描述
		 * @param len
		 *            当前消息包的长度
		 * @param resp
		 *            httpresponse
		 * @param is
		 *            当前消息包内容 请求线程在这个方法调用完毕后关闭inputstream
		 */
		public void onResponse(String url, boolean succ, String error,
				long len, HttpResponse resp, InputStream is);
	}

	/**
	 * 网络请求线程对象 内嵌私有类
	 */
	private final class RequestThread extends Thread
	{
		private String url;
		private List headers;
		private HttpHost proxy;
		private HttpEntity entity;
		/**
		 * Assigned and aborted inside synchronized(this) blocks.
		 */
		private HttpRequestBase request;
		private ResponseListener listener;

		/**
		 * Copies of the static timeouts taken at construction, so a later resetTimeouts does not
		 * change this request.
		 */
		private int socketTimeout;

		private int connectTimeout;

		// Each request thread has its own cache file, named after the thread id.
		private String cachePath = HttpAdapter.this.cachePath + "." + getId();

		/**
		 * Runs on the caller's thread, which is why the timeouts are read here before requestAsync
		 * resets them.
		 */
		public RequestThread(String url, HttpHost proxy, List headers,
				HttpEntity entity, ResponseListener listener)
		{

			this.url = url;
			this.proxy = proxy;
			this.headers = headers;
			this.entity = entity;
			this.listener = listener;
			this.socketTimeout = getSocketTimeout();
			this.connectTimeout = getConnectTimeout();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run()
		{
			performRequest();
		}

		@SuppressWarnings("deprecation")
		private void performRequest()
		{
			HttpResponse response = null;

			LogAdapter.logDebug(HttpAdapter.class.getSimpleName(),
					">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			// Without a listener no result could be delivered, so nothing is sent.
			if (listener == null)
			{
				LogAdapter.logError(HttpAdapter.class.getSimpleName(),
						"OnHttpResponse is null");
				return;
			}
			try
			{
				// A null entity means GET and anything else means POST; the cast to HttpPost
				// further down relies on this pairing.
				if (entity == null)
				{
					LogAdapter.logDebug(HttpAdapter.class.getSimpleName(),
							"GET : " + url);
					synchronized (this)
					{
						request = new HttpGet(url);
					}
				} else
				{
					LogAdapter.logDebug(HttpAdapter.class.getSimpleName(),
							"POST : " + url);
					synchronized (this)
					{
						request = new HttpPost(url);
					}
				}
				// The proxy and timeouts are set on the request's own params, which HttpClient reads
				// before the shared client params, so concurrent requests keep their own.
				HttpParams params = request.getParams();
				
				if (proxy != null)
				{
					LogAdapter.logDebug(HttpAdapter.class.getSimpleName(),
							"proxy host: " + proxy.getHostName() + ", port: "
									+ proxy.getPort());
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else
				{
					// With no explicit proxy, the system proxy from NetworkUtil is used, and a
					// lookup that throws counts as no proxy.
					HttpHost hcHost = null;
					try
					{
						hcHost = NetworkUtil.getProxyHost(context);
					} catch (Exception ex)
					{
					}
					if (hcHost == null)
					{
						params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
					} else
					{
						params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								hcHost);
					}
				}
				// Zero or negative values become 0, which HttpClient treats as no timeout; the
				// default socketTimeout of -1 therefore means reads wait indefinitely.
				if (this.connectTimeout > 0)
				{
					HttpConnectionParams.setConnectionTimeout(params,
							connectTimeout);
				} else
				{
					HttpConnectionParams.setConnectionTimeout(params, 0);
				}

				if (socketTimeout > 0)
				{
					HttpConnectionParams.setSoTimeout(params, socketTimeout);
				} else
				{
					HttpConnectionParams.setSoTimeout(params, 0);
				}

				
				// headers holds NameValuePair objects; pairs with a null name or value are
				// skipped.
				if (this.headers != null)
				{
					for (Object obj : this.headers)
					{
						NameValuePair nvp = (NameValuePair) obj;
						if (nvp.getName() != null && nvp.getValue() != null)
						{
							LogAdapter.logDebug(
									HttpAdapter.class.getSimpleName(),
									"httpheader name: " + nvp.getName()
											+ ", value: " + nvp.getValue());
							request.addHeader(nvp.getName(), nvp.getValue());
						}
					}
				}

				if (entity != null)
				{
					LogAdapter.logDebug(HttpAdapter.class.getSimpleName(),
							"HttpEntity: " + entity.toString());
					((HttpPost) request).setEntity(entity);
				}
				
				// Up to three attempts. A call that throws or returns no status line is retried
				// after closing idle pooled connections and sleeping 250 ms, then 500 ms. The
				// third failure also sleeps 750 ms before the loop ends.
				int i = 0;
				do
				{
					try
					{
						response = httpClient.execute(request);
						if (response == null
								|| response.getStatusLine() == null)
						{
						} else
						{
							break;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					i++;
					httpClient.getConnectionManager().closeIdleConnections(1L,
							TimeUnit.SECONDS);
					sleep(250 * i);
				} while (i < 3);

				// i reaches 3 only when every attempt failed, since a good response breaks out
				// with i below 3; the SocketTimeoutException is handled by the IOException branch.
				if (i == 3)
					throw new SocketTimeoutException("网络或服务器无响应(重试" + i + "次)");

				/**
				 * 检查http状态码
				 */
				StatusLine status = response.getStatusLine();

				if (status == null)
				{
					throw new Exception("Http StatusLine is null");
				}
				/**
				 * 检查数据包内容
				 */
				else if (status.getStatusCode() == HttpStatus.SC_OK
						|| status.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)
				{
					// Only 200 and 206 count as success; every other status is reported as an
					// error carrying the code and reason phrase.
					HttpEntity en = response.getEntity();
					InputStream content = null;
					if (en == null)
					{
						throw new Exception("Http Entity is null");
					} else
					{
						try
						{
							content = en.getContent();
							if (content == null)
							{
								// A null stream is reported as a failure, but the code still goes
								// on to log headers and consume the entity.
								dispatchError(
										listener,
										url,
										"HttpEntity getContent is null");
							} else
							{
								// 读取一次取得长度,考虑无长度情况,添加最大容错长度
								long len = en.getContentLength();

								// A body with a known length under 100 KB is copied to the cache
								// file, and the listener gets a stream reopened from disk. Larger
								// bodies, or an unknown length such as -1, are passed straight
								// from the connection; e.g. len 2048 is cached while len -1 is
								// not.
								if (len > 0 && len < 100 * 1024)
								{
									// cachePath is this thread's own file, so concurrent small
									// responses do not write over each other.
									FileUtil.writeStream(cachePath, content);
									content.close();
									content = FileUtil
											.openInputStream(cachePath);
								}

								// len is passed as the entity reports it, so it is negative when
								// the server sent no length.
								dispatchResponse(listener, url, len, response,
										content);
							}
						} catch (IllegalStateException ise)
						{
							dispatchError(listener, url,
									"HttpEntity getContent IllegalStateException: "
											+ ise.getMessage());
						} catch (IOException ioe)
						{
							dispatchError(listener, url,
									"HttpEntity getContent IOException: "
											+ ioe.getMessage());
						}
					}

					// After the listener returns, response headers are logged and, for a cached
					// small body, the cache file is read again to log its text.
					try
					{
						Header[] headers = response.getAllHeaders();
						for (Header he : headers)
						{
							LogAdapter.logDebug(
									HttpAdapter.class.getSimpleName(),
									he.toString());
						}
						long http_length = en.getContentLength();
						if (http_length > 0 && http_length < 100 * 1024)
						{
							content.close();
							content = FileUtil.openInputStream(cachePath);
							String entity_str = readString(content);
							LogAdapter.logDebug(
									HttpAdapter.class.getSimpleName(), "Entity "
											+ entity_str);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Closing here, after onResponse has returned, matches the ResponseListener
					// contract that the request thread closes the stream.
					if (null != content)
					{
						try
						{
							content.close();
						} catch (IOException e)
						{
							// 忽略错误
						}
					}
					// The thread's own cache file is not needed once the body is read and logged.
					new File(cachePath).delete();
					// consumeContent releases the pooled connection; if that fails, aborting the
					// request shuts the connection down instead.
					try
					{
						en.consumeContent();
					} catch (IOException e)
					{
						synchronized (this)
						{
							if (request != null)
							{
								request.abort();
							}
						}
					}
				} else
				{
					// A non-success status is thrown so that the generic Exception branch below
					// aborts the request and reports it.
					throw new Exception("Http Status text: "
							+ status.getStatusCode() + status.getReasonPhrase());
				}
			}
			/**
			 * 捕获网络访问可能出现的所有错误 抛出error message
			 */
			catch (IllegalArgumentException iae)
			{
				// Each failure branch aborts the request, logs an error and sends one failure
				// callback whose message names the exception type.
				synchronized (this)
				{
					if (request != null)
					{
						request.abort();
					}
				}
				LogAdapter.logError(HttpAdapter.class.getSimpleName(),
						"request IllegalArgumentException: " + iae.getMessage());
				dispatchError(listener, url,
						"request IllegalArgumentException: " + iae.getMessage());
			} catch (ClientProtocolException cpe)
			{
				synchronized (this)
				{
					if (request != null)
					{
						request.abort();
					}
				}
				LogAdapter.logError(HttpAdapter.class.getSimpleName(),
						"request ClientProtocolException: " + cpe.getMessage());
				dispatchError(listener, url,
						"request ClientProtocolException: " + cpe.getMessage());
			} catch (IOException e)
			{
				synchronized (this)
				{
					if (request != null)
					{
						request.abort();
					}
				}
				LogAdapter.logError(HttpAdapter.class.getSimpleName(),
						"request IOException: " + e.getMessage());
				dispatchError(listener, url, "request IOException: "
						+ e.getMessage());
			} catch (Exception e)
			{
				synchronized (this)
				{
					if (request != null)
					{
						request.abort();
					}
				}
				LogAdapter.logError(HttpAdapter.class.getSimpleName(),
						"request Exception: " + e.getMessage());
				dispatchError(listener, url, "request Exception: "
						+ e.getMessage());
			}
			LogAdapter.logDebug(HttpAdapter.class.getSimpleName(),
					"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			// Reached after both success and handled failures, so the thread leaves the in-flight
			// list.
			requests.remove(this);
		}
	}

	/**
	 * 返回唯一实例
	 */
	public static HttpAdapter getInstance(Context context)
	{
		// A new instance is made when none exists or the stored pid differs from the current
		// process.
		int newpid = android.os.Process.myPid();
		if (sInstance == null || newpid != sInstance.pid)
		{
			sInstance = new HttpAdapter(context);
		}
		return sInstance;
	}

	private HttpAdapter(Context ctx)
	{
		requests = Collections.synchronizedList(new ArrayList());
		this.cachePath = null;
		this.context = ctx;
		this.pid = android.os.Process.myPid();
		// 设置数据存放路径
		if (FileUtil.isSdCardMounted())
		{
			cachePath = FileUtil.getSdCardPath();
		} else
		{
			cachePath = FileUtil.getFilesDirPath(this.context);
		}
		// Base name for cache files; each RequestThread appends "." and its thread id.
		cachePath += "HttpRespLog.xml";

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		
		// 60 connections in total and 30 to any single route; only the http scheme is registered,
		// with default port 80.
		ConnManagerParams.setMaxTotalConnections(params, 60);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		httpClient = new DefaultHttpClient(cm, params);
		
	}

	/**
	 * 将服务器返回的数据转换成字符串
	 * 
	 * @param is
	 * @return
	 */
	private String readString(InputStream is)
	{
		// Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and a
		// body without a final newline gains one. The stream is closed in every case, and a read
		// error returns what was read so far.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 将超时时间复原
	 */
	private void resetTimeouts()
	{
		// Takes the same class lock that getConnectTimeout and getSocketTimeout use.
		synchronized (HttpAdapter.class)
		{
			connectTimeout = 15 * 1000;
			socketTimeout = -1;
		}
	}

	/**
	 * 发送获取到的数据
	 * 
	 * @param listener
	 * @param url
	 * @param len
	 * @param resp
	 * @param is
	 */
	private void dispatchResponse(ResponseListener listener, String url,
			long len, HttpResponse resp, InputStream is)
	{
		try
		{
			// Listener exceptions are caught and logged here so they do not reach performRequest's
			// catch blocks and trigger a second, failure callback.
			listener.onResponse(url, true, null, len, resp, is);
		} catch (Exception e)
		{
			e.printStackTrace();
			LogAdapter.logErrorWithException(HttpAdapter.class.getSimpleName(),
					"onResponse exception", e);
		}
	}

	/**
	 * 将错误信息返回服务层
	 * 
	 * @param listener
	 * @param url
	 * @param error
	 */
	private void dispatchError(ResponseListener listener, String url,
			String error)
	{
		try
		{
			// Failure callbacks always report length 0 with a null response and a null stream.
			listener.onResponse(url, false, error, 0, null, null);
		} catch (Exception e)
		{
			e.printStackTrace();
			// 保护上层异常 否则整个包处理线程可能会死掉
			LogAdapter.logErrorWithException(HttpAdapter.class.getSimpleName(),
					"onResponse exception", e);
		}
	}

	private int getConnectTimeout()
	{
		synchronized (HttpAdapter.class)
		{
			return connectTimeout;
		}
	}

	private int getSocketTimeout()
	{
		synchronized (HttpAdapter.class)
		{
			return socketTimeout;
		}
	}

	/**
	 * Called on the caller's thread; the request itself runs on the new thread, and the result
	 * arrives through the listener on that thread.
	 */
	public void requestAsync(String url, HttpHost proxy, List headers,
			HttpEntity entity, ResponseListener listener)
	{
		// The constructor has already copied the current timeouts, so resetting them after start
		// does not affect this request.
		RequestThread rt = new RequestThread(url, proxy, headers, entity, listener);
		requests.add(rt);
		try
		{
			rt.start();
		} catch (Exception e)
		{
			e.printStackTrace();
			LogAdapter.logErrorWithException(HttpAdapter.class.getSimpleName(),
					"requestAsync exception", e);
		}
		resetTimeouts();
	}
}
