package com.welrelia.vdropcorporateexecutive.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

public class VideoFoldersManager {

	/** Creates the video folders on external storage and returns the .mp4 file for the given name **/
	public static File saveVideoFile(String parentfilename, String fileName) {

		File appFolder = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "WELRELIAExecutive");
		File videoFolder = new File(appFolder, parentfilename);

		boolean appFolderExists = appFolder.exists();
		boolean videoFolderExists = videoFolder.exists();

		if (!appFolderExists) {

			try {
				if (Environment.getExternalStorageDirectory().canWrite()) {
					appFolder.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		try {
			if (!videoFolderExists) {
				if (Environment.getExternalStorageDirectory().canWrite()) {
					videoFolder.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both mkdirs calls run again regardless of the canWrite checks above. mkdirs returns
		// false for folders that already exist, so these repeats do no harm.
		appFolder.mkdirs();
		videoFolder.mkdirs();

		try {

			// Only the File object is built here; the .mp4 itself is not created, and writing it
			// is left to the caller.
			return new File(videoFolder, "" + fileName + ".mp4");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static File createVideoFolder(String parentfilename) {

		File appFolder = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "WELRELIAExecutive");
		File videoFolder = new File(appFolder, parentfilename);

		boolean appFolderExists = appFolder.exists();
		boolean videoFolderExists = videoFolder.exists();

		if (!appFolderExists) {

			try {
				if (Environment.getExternalStorageDirectory().canWrite()) {
					appFolder.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		try {
			if (!videoFolderExists) {
				if (Environment.getExternalStorageDirectory().canWrite()) {
					videoFolder.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		appFolder.mkdirs();
		videoFolder.mkdirs();

		return videoFolder;
	}

	// To get the particular file/folder
	public static File getParticularMediaFile(String folderName,
			final String fileName) {

		final File[] parFile = { null };
		final File rootDir = new File(Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "WELRELIAExecutive"
				+ File.separator + folderName);
		if (rootDir.isDirectory()) {

			// The filter is only used to visit every entry and remember the match
			rootDir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File f) {
					try {
						Logger.d(
								"file-names",
								f.getAbsolutePath() + "\n------" + rootDir
										+ getVideoFileName(fileName));

						// The match is an exact string comparison against rootDir plus "/" +
						// fileName + ".mp4", so for folder "x" and name "clip" only
						// ".../WELRELIAExecutive/x/clip.mp4" matches. The result stays null when the
						// folder is absent or nothing matches.
						if (f.getAbsolutePath().equals(
								rootDir + getVideoFileName(fileName))) {
							parFile[0] = f.getAbsoluteFile();
						}
						return true;

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			});

		}
		return parFile[0];
	}

	public static String getVideoFileName(String fileName) {
		// The leading slash lets callers append this directly to a folder path; "clip" gives
		// "/clip.mp4".
		return "/" + fileName + ".mp4";
	}

	// True once the folder's entries include the named .mp4 file
	public static boolean getParticularFileStatus(String folderName,
			final String fileName) {

		final File[] parFile = { null };
		final File rootDir = new File(Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "WELRELIAExecutive"
				+ File.separator + folderName);
		// The flag stays false when the folder is missing or does not hold the file.
		final boolean isfileExist[] = new boolean[1];
		if (rootDir.isDirectory()) {

			rootDir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File f) {
					try {
						Logger.d(
								"file-names",
								f.getAbsolutePath() + "\n------" + rootDir
										+ getVideoFileName(fileName));

						if (f.getAbsolutePath().equals(
								rootDir + getVideoFileName(fileName))) {
							parFile[0] = f.getAbsoluteFile();
						}
						isfileExist[0] = parFile[0] != null;
						return isfileExist[0];

					} catch (Exception e) {
						e.printStackTrace();
						isfileExist[0] = false;
						return isfileExist[0];
					}
				}
			});

		}
		return isfileExist[0];
	}

	public static String getDownloadedFilePath(Context context,
			String folderName, String fileName) {
		File file = getParticularMediaFile(folderName, fileName);
		// null when the folder does not hold the file, e.g. a video that was not downloaded
		return file == null ? null : FileUtils.getPath(context, Uri.fromFile(file));
	}

	// To get the particular file/folder
	public static File getFolder(String folderName) {

		// This only builds the path; the folder is not created or checked.
		return new File(Environment.getExternalStorageDirectory()
				+ File.separator + "WELRELIAExecutive" + File.separator
				+ folderName);
	}

	/**
	 * This deletes depth-first, so children go before their parent. It stops at the first failure
	 * and leaves the rest of the tree in place. A plain file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	public static boolean deleteParticularMediaFile(File file, String filename,
			String extension) {
		if (file.exists()) {
			// Both names are joined with no separator, so "a" and ".mp4" give "a.mp4".
			File mediaFile = new File(file, filename + extension);
			Logger.d("delete-file", "---file---" + mediaFile);
			return mediaFile.delete();
		}
		return false;
	}

	public static File getReaandResfiles(Context context, String folderName,
			String fileName) {
		// This returns null under the same conditions as getParticularMediaFile.
		File readResFile = VideoFoldersManager.getParticularMediaFile(
				folderName, fileName);

		Logger.d("destination-file", "--" + readResFile);
		return readResFile;
	}

}
