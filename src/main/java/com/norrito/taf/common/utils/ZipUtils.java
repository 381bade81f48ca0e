package com.norrito.taf.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Unzips and zips the TAF report files.
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * Unzips the report zip read from the stream into the directory, creating it as needed; an entry that would land
	 * outside the directory is refused.
	 */
	public static void unzipReportFiles(String destDir, InputStream zipStream) throws IOException {
		// The destination is normalized so the startsWith check below compares two normalized
		// paths.
		Path dest = Path.of(destDir).normalize();
		Files.createDirectories(dest);
		try (ZipInputStream zip = new ZipInputStream(zipStream)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// An entry name with ".." segments, or an absolute name, resolves outside dest; it
				// is refused before anything is written.
				Path target = dest.resolve(entry.getName()).normalize();
				if (!target.startsWith(dest)) {
					throw new IOException("Zip entry outside of " + dest + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Entries may come without their directory entries, so the parent is created
					// for every file.
					Files.createDirectories(target.getParent());
					// No replace option is given, so an existing file at the target makes the copy
					// throw.
					Files.copy(zip, target);
				}
			}
		}
	}

	/**
	 * Zips every file under the directory into the zip file, named relative to the directory.
	 */
	public static void zipAndAutoDownloadReportFiles(String sourceDir, File zipFile) throws IOException {
		Path source = Path.of(sourceDir);
		List<Path> files;
		try (Stream<Path> walk = Files.walk(source)) {
			// Collected before the zip is opened, so a zip newly created inside the source
			// directory is not added to itself.
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		Files.createDirectories(zipFile.toPath().getParent());
		try (OutputStream out = Files.newOutputStream(zipFile.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Path file : files) {
				// Entry names always use '/', e.g. reports\a.html on Windows becomes
				// reports/a.html.
				zip.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}
}
