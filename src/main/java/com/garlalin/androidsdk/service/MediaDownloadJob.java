package com.garlalin.androidsdk.service;

import android.content.Context;
import android.util.Log;

import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Thread that saves the media file in a separate thread
 */

final class MediaDownloadJob implements Runnable {

	private AdMediaHelper media;
	private Context context;
	/**
	 * Set only when downloadFile throws InterruptedException. AdFetchJob reads it through
	 * isInterrupted.
	 */
	private boolean interrupted = false;

	public MediaDownloadJob(final Context context,
			final AdMediaHelper media) {

		this.media = media;
		this.context = context;
	}

	public final boolean isInterrupted() {

		return interrupted;
	}

	/**
	 * Equal when the media ids match, so the service can skip a job for media already queued or
	 * running.
	 */
	@Override
	public final boolean equals(final Object o) {

		boolean flag = false;

		if (o == this) {

			flag = true;
			return flag;
		}

		if ((null != o) && (o instanceof MediaDownloadJob)) {

			final MediaDownloadJob another = (MediaDownloadJob) o;

			if (this.media.getId() == another.media.getId()) {

				flag = true;
			}
		}

		return flag;
	}

	@Override
	public final void run() {

		final String storageDir = DefaultManager
				.getMediaStorageDir(context);
		final AdDisplayDao adDisplayDao = new AdDisplayDao(context);

		// Check if this media is already downloaded
		final boolean alreadyCached = adDisplayDao.isDownloaded(
				media.getId(), media.getContent());

		final String url = media.getContent();
		final String fileName = AdMediaHelper.getFileName(url);
		// The id prefix keeps files of different ads with the same name apart. Example: id 42 and
		// "banner.png" give "42_banner.png".
		final String targetFileName = media.getId() + "_" + fileName;

		// Check whether the file exists in the storage dir
		final File mediaFile = new File(storageDir, targetFileName);
		final boolean fileFound = mediaFile.exists();

		// The database flag and the file must both be present. Otherwise the media is downloaded
		// again.
		if (alreadyCached && fileFound) {

			// Update the timestamp of this item
			adDisplayDao.touch(media.getId());

		} else {

			boolean downloaded = false;

			try {

				downloaded = downloadFile(media.getContent(),
						targetFileName, storageDir,
						4096);

			} catch (final InterruptedException e) {

				// Execution continues below: downloaded stays false, so the record is saved as
				// failed a second time.
				Log.e("MediaDownloadJob",
						"Download interrupted!! Download failed "
								+ targetFileName);

				// Mark the download as failed
				media.setCached(false);
				media.setPath(null);
				media.setModifiedTime(System.currentTimeMillis());
				adDisplayDao.save(media);

				interrupted = true;
			}

			if (downloaded) {

				media.setCached(true);
				media.setPath(storageDir + File.separator + targetFileName);

			} else {

				// Mark the download as failed
				media.setCached(false);
				media.setPath(null);
			}

			media.setModifiedTime(System.currentTimeMillis());
			adDisplayDao.save(media);
		}
	}

	/**
	 * Download the file from a URL and save it in the specified location
	 * 
	 * @param urlPath
	 *            {@link String} Path to the file to be downloaded
	 * @param outputFileName
	 *            {@link String} The file name to be used for saving the file
	 * @param fileSaveDir
	 *            {@link String} The dir location where the file is to be saved
	 * @param bufferSize
	 *            Size of the read and write buffers
	 * @return true if successfully saved, false otherwise
	 * @throws InterruptedException
	 *             Throws this exception if the thread gets interrupted.
	 */
	private static boolean downloadFile(final String urlPath, String outputFileName,
			final String fileSaveDir, final int bufferSize) throws InterruptedException {

		InputStream inputStream = null;
		FileOutputStream outStream = null;
		BufferedOutputStream bufferOutput = null;
		HttpURLConnection httpConnection = null;

		try {

			// The path is checked against the storage dir before any request is made.
			final String fileSavePath = fileSaveDir + File.separator + outputFileName;

			if (!isInsideDir(new File(fileSaveDir + File.separator), new File(fileSavePath))) {

				Log.e("MediaDownloadJob", "File name leaves the storage dir: " + outputFileName);
				return false;
			}

			final URL urlCon = new URL(urlPath);
			httpConnection = (HttpURLConnection) urlCon.openConnection();
			httpConnection.setRequestProperty("User-Agent", DefaultManager.getZedoUserAgent());

			/*
			 * Look for the downloaded length of the file. If previous download
			 * of this file had failed, we may now resume to another download.
			 * We know how much we downloaded in the past.
			 */
			final File fileSave = new File(fileSavePath);
			// A partial file from an earlier failed attempt is resumed. Example: 1000 bytes on
			// disk send "Range: bytes=1000-".
			final int downloadedLength = fileSave.exists() ? (int) fileSave.length() : 0;

			/*
			 * Request only the bytes not yet downloaded
			 */
			httpConnection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
			httpConnection.setDoInput(true);

			final int responseCode = httpConnection.getResponseCode();

			// Both a full (200) and a partial (206) response are written.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {

				if (null == outputFileName) {

					final String disposition = httpConnection.getHeaderField("Content-Disposition");
					final String contentType = httpConnection.getContentType();
					final int contentLength = httpConnection.getContentLength();

					if (null != disposition) {

						// extracts file name from header field
						final int index = disposition.indexOf("filename=");

						if (index > 0) {

							outputFileName = disposition.substring(index + 10,
									disposition.length() - 1);
						}

					} else {

						// extracts file name from URL
						outputFileName = urlPath.substring(
								urlPath.lastIndexOf('/') + 1,
								urlPath.length());
					}

					System.out.println("Content-Type = " + contentType);
					System.out.println("Content-Disposition = " + disposition);
					System.out.println("Content-Length = " + contentLength);
					System.out.println("fileName = " + outputFileName);
				}

				// opens input stream from the HTTP connection
				inputStream = new BufferedInputStream(httpConnection.getInputStream());

				// opens an output stream to save into file
				if (downloadedLength == 0 || responseCode == HttpURLConnection.HTTP_OK) {

					// A fresh file, or a whole body (200: the server ignored the range), is
					// overwritten. A partial one (206) is appended to, so the resumed bytes follow
					// the existing ones.
					outStream = new FileOutputStream(fileSavePath);

				} else {

					outStream = new FileOutputStream(fileSavePath, true);
				}

				bufferOutput = new BufferedOutputStream(outStream, bufferSize);
				final byte[] bytesIn = new byte[bufferSize];

				for (int bytesRead; (bytesRead = inputStream.read(bytesIn, 0, bytesIn.length)) >= 0;) {

					// Interruption is checked per chunk. The InterruptedException passes the
					// IOException catches, and the finally block still closes the streams.
					if (Thread.currentThread().isInterrupted()) {

						throw new InterruptedException();

					} else {

						bufferOutput.write(bytesIn, 0, bytesRead);
					}
				}

				return true;

			} else {

				Log.e("MediaDownloadJob", "No file to download. Server replied HTTP code: "
						+ responseCode);
			}

		} catch (final MalformedURLException e) {

			e.printStackTrace();

		} catch (final FileNotFoundException e) {

			e.printStackTrace();

		} catch (final IOException e) {

			e.printStackTrace();

		} finally {

			if (inputStream != null) {

				try {
					inputStream.close();

				} catch (final IOException e) {

					e.printStackTrace();
				}
			}

			if (outStream != null) {

				try {

					outStream.flush();

				} catch (final IOException e) {

					e.printStackTrace();
				}
			}

			// Closing bufferOutput writes its remaining buffered bytes and also closes outStream.
			if (bufferOutput != null) {

				try {

					bufferOutput.close();

				} catch (final IOException e) {

					e.printStackTrace();
				}
			}

			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}

		return false;
	}

	/**
	 * Canonical paths resolve ".." and links. The added trailing separator keeps "/media2/x" from
	 * matching dir "/media".
	 */
	private static boolean isInsideDir(final File dir, final File file) throws IOException {

		String dirPath = dir.getCanonicalPath();

		if (!dirPath.endsWith(File.separator)) {

			dirPath = dirPath + File.separator;
		}

		return file.getCanonicalPath().startsWith(dirPath);
	}
}
