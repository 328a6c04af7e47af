/*
 * Uploads a video file to YouTube in two HTTP steps and holds related helpers. uploadVideo first
 * sends an OAuth-signed POST to the resumable upload feed, which returns an upload URL in its
 * Location header. It then PUTs the file bytes to that URL and parses the returned Atom entry for
 * the video id. Each step reports through a ResumableUploadResponse carrying hasError and
 * errorCode. The static helpers do four things: build the Atom metadata entry, load and cache a
 * sorted category list from an asset, clear the stored OAuth tokens, and build the upload-result
 * broadcast Intent.
 */
package com.ixvetec.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YoutubeHelper {

	private static final String VIDEO_UPLOAD_FEED = "https://uploads.gdata.youtube.com/resumable/feeds/api/users/default/uploads";
	/**
	 * Static cache filled by getCategories and shared by all callers. It is reloaded on a later
	 * call only if it is still empty.
	 */
	private static List<Category> categories = new ArrayList<Category>();
	private final String TAG = this.getClass().getName();
	/**
	 * Sent on the metadata request as the X-GData-Key header value "key=<API_KEY>".
	 */
	private final String API_KEY;

	private static final String NO_LINKED_YOUTUBE_ACCOUNT_ERROR = "NoLinkedYouTubeAccount";

	public YoutubeHelper(final String apiKey) {
		API_KEY = apiKey;
	}

	/**
	 * First requests an upload url, followed by uploading the actual file.
	 */
	public ResumableUploadResponse uploadVideo(File videoFile, final OAuthConsumer consumer, final String atomXml) {
		// If step one fails, that response is returned unchanged, so its errorCode survives to the
		// caller.
		ResumableUploadResponse response = uploadVideoMetadata(consumer, videoFile, atomXml);
		if (!response.hasError) {
			// The file is checked only after the upload URL was obtained. A missing file, or one
			// with an empty name, yields ERROR_CANT_ACCESS_FILE.
			if (videoFile.exists() && !StringUtils.isEmpty(videoFile.getName())) {
				String responseText = uploadFile(videoFile, response.uploadUrl);
				// uploadFile returns null on a missing URL, on a status other than 200 or 201, on
				// an I/O failure, or on an empty body. Here that sets hasError but leaves
				// errorCode at 0.
				if (TextUtils.isEmpty(responseText)) {
					response.hasError = true;
				} else {
					// Replaces the whole response object, so the caller gets the parsed id and
					// videoId, and uploadUrl from step one is not kept.
					response = parseUploadResponse(responseText);
				}
			} else {
				Log.e(TAG, "File not found! " + videoFile.getName());
				response.hasError = true;
				response.errorCode = ResumableUploadResponse.ERROR_CANT_ACCESS_FILE;
			}
		}
		return response;
	}

	/**
	 * Requests a resumable upload url for the video from the gdata api.
	 */
	private ResumableUploadResponse uploadVideoMetadata(final OAuthConsumer consumer, final File videoFile, final String atomXml) {
		String uploadUrl = "";
		final ResumableUploadResponse resumableUploadResponse = new ResumableUploadResponse();
		// Starts as an error. Only the 200 branch below clears it, so every exception path returns
		// hasError true with errorCode 0.
		resumableUploadResponse.hasError = true;

		// Create a new HttpClient and Post Header
		final DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			final HttpPost request = new HttpPost(VIDEO_UPLOAD_FEED);
			// The OAuth consumer must already hold the user's token and secret, because sign()
			// adds the authorization to this request.
			consumer.sign(request);
			request.setHeader("GData-Version", "2");
			request.setHeader("X-GData-Key", "key=" + API_KEY);
			// The Slug header carries the file's name, e.g. "clip.mp4".
			request.setHeader("Slug", videoFile.getName());
			final HttpResponse response = httpclient.execute(request);
			// Location is read before the status is checked, so on failure it can still be
			// compared with NO_LINKED_YOUTUBE_ACCOUNT_ERROR. When the header is absent the value
			// is null, and equalsIgnoreCase(null) is false.
			uploadUrl = parseUploadUrl(response);
			// A 200 gives the upload URL. A 401, or a Location equal to
			// NO_LINKED_YOUTUBE_ACCOUNT_ERROR, gives ERROR_NO_YOUTUBE_ACCOUNT_LINKED. Any other
			// status leaves errorCode 0.
			if (response.getStatusLine().getStatusCode() == 200) {// Success
				resumableUploadResponse.uploadUrl = uploadUrl;
				resumableUploadResponse.hasError = false;
				Log.i(TAG, "uploadUrl : " + uploadUrl);
			} else if (response.getStatusLine().getStatusCode() == 401 || NO_LINKED_YOUTUBE_ACCOUNT_ERROR.equalsIgnoreCase(uploadUrl)) {// No
																																			// YouTube
																																			// Account
																																			// linked
				resumableUploadResponse.errorCode = ResumableUploadResponse.ERROR_NO_YOUTUBE_ACCOUNT_LINKED;
			}

		} catch (final OAuthCommunicationException e) {
			Log.e(TAG, e.getMessage());
		} catch (final OAuthMessageSignerException e) {
			Log.e(TAG, e.getMessage());
		} catch (final OAuthExpectationFailedException e) {
			Log.e(TAG, e.getMessage());
		} catch (final ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
		} catch (final IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// Runs on every path, including after an exception, so each call's client releases its
			// connections.
			httpclient.getConnectionManager().shutdown();
		}

		return resumableUploadResponse;
	}

	/**
	 * Builds the Atom entry xml holding the video metadata.
	 */
	public static String createAtomXml(final String title, final String description, final String category, final String keywords) {
		// Each value goes through escapeXml, so markup characters cannot break the entry. For
		// example, title "A & B" becomes "A &amp; B". The category text sits inside media:category
		// with the categories.cat scheme.
		final StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append('\n');
		sb.append("<entry xmlns=\"http://www.w3.org/2005/Atom\" ").append('\n');
		sb.append("xmlns:media=\"http://search.yahoo.com/mrss/\" ").append('\n');
		sb.append("xmlns:yt=\"http://gdata.youtube.com/schemas/2007\"> ").append('\n');
		sb.append("<media:group> ").append('\n');
		sb.append("<media:title type=\"plain\">").append(StringEscapeUtils.escapeXml(title)).append("</media:title> ").append('\n');
		sb.append("<media:description type=\"plain\">").append(StringEscapeUtils.escapeXml(description)).append("</media:description> ")
				.append('\n');
		sb.append("<media:category ").append('\n');
		sb.append("scheme=\"http://gdata.youtube.com/schemas/2007/categories.cat\">").append(StringEscapeUtils.escapeXml(category))
				.append("</media:category> ").append('\n');
		sb.append("<media:keywords>").append(StringEscapeUtils.escapeXml(keywords)).append("</media:keywords> ").append('\n');
		sb.append("</media:group> </entry>").append('\n');
		return sb.toString();
	}

	/**
	 * Parses location header from gdata api upload video call. The location
	 * header has the upload url.
	 */
	private String parseUploadUrl(final HttpResponse response) {
		// Only the first Location header is used. The method returns null when there is none.
		final Header locationHeader = response.getFirstHeader("Location");
		return locationHeader != null ? locationHeader.getValue() : null;
	}

	private String uploadFile(final File file, final String uploadUrl) {
		HttpResponse response;
		try {
			// A null or empty URL returns null without creating a client or sending anything.
			if (TextUtils.isEmpty(uploadUrl)) {
				Log.e(TAG, "Invalid upload url: " + uploadUrl);
				return null;
			}
			final DefaultHttpClient httpclient = new DefaultHttpClient();
			final HttpPut httpput = new HttpPut(uploadUrl);
			Log.i(TAG, "Requesting URL : " + uploadUrl);
			final String VIDEO_CONTENT_TYPE = "application/octet-stream";
			httpput.setHeader("video_content_type", VIDEO_CONTENT_TYPE);
			httpput.setHeader("Accept", VIDEO_CONTENT_TYPE);
			try {

				// The whole file is sent as one entity with the octet-stream content type.
				final FileEntity reqEntity = new FileEntity(file, VIDEO_CONTENT_TYPE);
				httpput.setEntity(reqEntity);

				Log.i(TAG, "Executing request " + httpput.getRequestLine());
				response = httpclient.execute(httpput);

				final HttpEntity resEntity = response.getEntity();
				Log.i(TAG, "Response statusline: " + response.getStatusLine());
				// Only 200 OK or 201 Created return a body. Any other status falls through to the
				// null return after the finally block shuts the client down.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
					String s = null;
					// A success with no entity returns null, which uploadVideo treats as an error.
					if (resEntity != null) {
						s = EntityUtils.toString(resEntity);
						Log.i(TAG, "Response entity: " + s);
						resEntity.consumeContent();
					}
					return s;
				}

			} catch (final UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage());
			} finally {
				// This finally also runs when the success branch returns, so the client is shut
				// down on every path once it exists.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (final ClientProtocolException e) {
			// Catches I/O failures from execute or from reading the body that propagate out of the
			// inner try.
			Log.e(TAG, e.getMessage());
		} catch (final IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Parses an Atom entry video upload response.
	 */
	private ResumableUploadResponse parseUploadResponse(final String responseString) {
		// hasError defaults to false, so an early return after finding the id is a success.
		final ResumableUploadResponse response = new ResumableUploadResponse();
		try {
			final XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			final XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(responseString));

			int eventType = xpp.getEventType();
			final StringBuilder text = new StringBuilder();
			// Set at the first <entry> start and never reset. After that, the first </id> end tag
			// decides the result.
			boolean isInEntry = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				final String name = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("entry")) {
						isInEntry = true;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// The buffer holds all text seen since the previous end tag. The last
					// colon-separated piece becomes videoId: "a:b:video:abc123" gives "abc123".
					if (isInEntry && name.equals("id")) {
						response.id = text.toString();
						final String[] v = response.id.split(":");
						response.videoId = v[v.length - 1];
						return response;
					}

					// Cleared at every end tag except the matching </id>, so earlier element text
					// does not leak into the id.
					text.delete(0, text.length());

				} else if (eventType == XmlPullParser.TEXT) {
					text.append(xpp.getText());
				}
				eventType = xpp.next();
			}

		} catch (final XmlPullParserException e) {
			Log.e(TAG, "Error parsing gdata api response: " + e.getMessage());
		} catch (final IOException e) {
			Log.e(TAG, "Error parsing gdata api response: " + e.getMessage());
		}

		// Reached when the document ends without an id inside an entry, or when parsing fails.
		response.hasError = true;
		return response;
	}

	public static List<Category> getCategories(final AssetManager assetManager) {
		// The asset is parsed only while the cache is empty. Later calls return the same list
		// object whatever AssetManager they pass.
		if (categories.isEmpty()) {
			InputStream in = null;
			try {
				final XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();
				final XmlPullParser xpp = factory.newPullParser();
				in = assetManager.open("youtube_categories.xml");
				xpp.setInput(in, "UTF-8");

				int eventType = xpp.getEventType();
				final StringBuilder text = new StringBuilder();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					final String name = xpp.getName();
					if (eventType == XmlPullParser.START_TAG) {
						// Matched by the literal prefixed name "atom:category".
						if (name.equals("atom:category")) {
							final Category category = new Category();
							final int acount = xpp.getAttributeCount();
							// The "term" attribute fills name and "label" fills label. A missing
							// attribute keeps the "" default.
							for (int i = 0; i < acount; ++i) {
								final String an = xpp.getAttributeName(i);
								if ("term".equals(an)) {
									category.name = xpp.getAttributeValue(i);
								}
								if ("label".equals(an)) {
									category.label = xpp.getAttributeValue(i);
								}
							}
							categories.add(category);
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						text.delete(0, text.length());

					} else if (eventType == XmlPullParser.TEXT) {
						text.append(xpp.getText());
					}
					eventType = xpp.next();
				}

			} catch (final XmlPullParserException e) {
			} catch (final IOException e) {
			} finally {
				// The asset stream is closed whether parsing succeeded or not. An error on close
				// is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (final IOException e) {
					}
				}
			}

			// Sorts whatever entries were added, even if parsing stopped partway, using
			// Category.compareTo.
			Collections.sort(categories);
		}
		return categories;
	}

	/**
	 * Categories order by label with String.compareTo, which is case-sensitive, so "Zoo" sorts
	 * before "animals".
	 */
	public static class Category implements Comparable<Category> {
		public String name = "";
		public String label = "";

		@Override
		public int compareTo(final Category another) {
			return label.compareTo(another.label);
		}

	}

	/**
	 * An inner, non-static class, so each instance is tied to a YoutubeHelper. An errorCode of 0
	 * means no specific code was set.
	 */
	public class ResumableUploadResponse {
		public static final int ERROR_CANT_ACCESS_FILE = 1001;
		public static final int ERROR_NO_YOUTUBE_ACCOUNT_LINKED = 1000;
		public static final int ERROR_ACCESS_GRANT_DENIED = 1002;
		public boolean hasError = false;
		public int errorCode = 0;
		private String id;
		private String videoId;
		public String uploadUrl;

		/**
		 * String concatenation renders a null videoId as "null", so this URL is only meaningful
		 * after a successful parseUploadResponse.
		 */
		public String getVideoUrl() {
			return "http://www.youtube.com/watch?v=" + videoId;
		}

	}

	/**
	 * These are the extra keys written by createYoutubeUploadBroadcastIntent. Receivers read the
	 * results under the same keys.
	 */
	public static final String EXTRA_VIDEO_URL = "video_url";
	public static final String EXTRA_SUCCESS = "success";
	public static final String EXTRA_FILE_TO_UPLOAD = "file_to_upload";
	public static final String EXTRA_ERROR_CODE = "error_code";

	public static void clearYoutubeTokens(final SharedPreferences prefs) {
		// Overwrites both token entries with empty strings instead of removing them. commit()
		// writes synchronously.
		prefs.edit().putString("oauth_token", "").putString("oauth_token_secret", "").commit();
	}

	public static String getYoutubeUploadAction(final Context context) {
		// Prefixes the app's package name, e.g. "com.example.app.ACTION_YOUTUBE_UPLOAD", so the
		// action is specific to this package.
		return context.getApplicationInfo().packageName + ".ACTION_YOUTUBE_UPLOAD";
	}

	public static Intent createYoutubeUploadBroadcastIntent(final Context context, final String video_url, final String fileToUpload,
			final boolean success, final int error_code) {
		// Built from getYoutubeUploadAction so receivers registered for that action get this
		// broadcast.
		final Intent intent = new Intent(getYoutubeUploadAction(context));
		intent.putExtra(EXTRA_VIDEO_URL, video_url);
		intent.putExtra(EXTRA_FILE_TO_UPLOAD, fileToUpload);
		intent.putExtra(EXTRA_SUCCESS, success);
		intent.putExtra(EXTRA_ERROR_CODE, error_code);
		return intent;
	}
}
