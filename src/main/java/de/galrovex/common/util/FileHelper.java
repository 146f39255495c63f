package de.galrovex.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the archive's repository.
 */
public class FileHelper {

	/**
	 * Copies source to target; an existing target is overwritten.
	 */
	public static void copy(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static boolean delete(File file) {
		return file.delete();
	}
}
