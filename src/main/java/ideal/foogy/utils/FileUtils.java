/*
 * Static path helpers: one prefixes a local path with the file scheme, the other makes sure a
 * directory exists.
 */
package ideal.foogy.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	public static String toFileUri(String path){
        // A null or empty path gives an empty string.
        if (TextUtils.isEmpty(path)){
            return "";
        }
        if (!path.startsWith("file://")){
            return "file://" + path;
        }
        return path;
    }
	
	public static boolean ensureDirectory(String dir)
    {
        File dirFile = new File(dir);
        return dirFile.exists() || dirFile.mkdirs();
    }
	
}
