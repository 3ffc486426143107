/*
 * Small file helpers: reading a text file or a byte range, reading an asset into memory, and
 * setting POSIX permissions on a path and its ancestors. Failures are caught rather than thrown;
 * methods with a return value report them as an empty string, 0, null or false.
 */
package com.vivo.speechsdk.common.utils;

import android.content.Context;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {
   private static String TAG = "FileUtils";

   /**
    * Joins lines without their separators, so a file holding "a", newline, "b" yields "ab";
    * decoding uses the platform default charset, and any I/O error, including a missing file,
    * gives "".
    */
   public static String readFile(File file) {
      FileInputStream stream = null;
      try {
         stream = new FileInputStream(file);
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
         StringBuilder builder = new StringBuilder();
         String line;
         while ((line = reader.readLine()) != null) {
            builder.append(line);
         }
         return builder.toString();
      } catch (IOException e) {
         return "";
      } finally {
         IoUtil.closeQuietly(stream);
      }
   }

   /**
    * Does one read of up to length bytes from offset into the start of buffer; 0 is returned both
    * at end of file and on any error, so callers cannot tell them apart.
    */
   public static int readFile(File file, byte[] buffer, int length, long offset) {
      RandomAccessFile randomAccessFile = null;
      try {
         randomAccessFile = new RandomAccessFile(file, "r");
         randomAccessFile.seek(offset);
         int read = randomAccessFile.read(buffer, 0, length);
         if (read == -1) {
            return 0;
         }
         return read;
      } catch (Exception e) {
         LogUtil.e(TAG, "readFile", e);
         return 0;
      } finally {
         IoUtil.closeQuietly(randomAccessFile);
      }
   }

   /**
    * Returns false when the path already has rwxrwxr-x, true after applying that same set, and
    * false for a null, missing or unchangeable path.
    */
   @RequiresApi(
      api = 26
   )
   public static boolean changeFolderPermission(File file) {
      if (file != null && file.exists()) {
         try {
            Path path = Paths.get(file.getAbsolutePath());
            if ("rwxrwxr-x".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(path)))) {
               LogUtil.i(TAG, file.getAbsolutePath() + "\uff1arwxrwxr-x");
               return false;
            }

            HashSet<PosixFilePermission> permissions = new HashSet<>();
            permissions.add(PosixFilePermission.OWNER_READ);
            permissions.add(PosixFilePermission.OWNER_WRITE);
            permissions.add(PosixFilePermission.OWNER_EXECUTE);
            permissions.add(PosixFilePermission.GROUP_READ);
            permissions.add(PosixFilePermission.GROUP_WRITE);
            permissions.add(PosixFilePermission.GROUP_EXECUTE);
            permissions.add(PosixFilePermission.OTHERS_READ);
            permissions.add(PosixFilePermission.OTHERS_EXECUTE);

            Files.setPosixFilePermissions(path, permissions);
            return true;
         } catch (Exception e) {
            LogUtil.e(TAG, "Change folder " + file.getAbsolutePath() + " permission failed.");
         }
      } else {
         LogUtil.e(TAG, "file is null or not exists");
      }

      return false;
   }

   /**
    * Takes a symbolic string such as "rw-r-----"; a malformed string throws inside the try and is
    * only logged.
    */
   @RequiresApi(
      api = 26
   )
   public static void changeFolderPermissionFromString(File file, String permissionString) {
      if (file != null && file.exists()) {
         try {
            Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(permissionString);
            Files.setPosixFilePermissions(Paths.get(file.getAbsolutePath()), permissions);
         } catch (Exception e) {
            LogUtil.e(TAG, "Change folder " + file.getAbsolutePath() + " permission failed.");
         }
      } else {
         LogUtil.e(TAG, "file is null or not exists");
      }

   }

   /**
    * Returns null if the asset cannot be opened; the buffer is sized from available() and filled
    * by one read.
    */
   public static byte[] readAssets(Context context, String fileName) {
      InputStream stream = null;
      byte[] data = null;
      try {
         stream = context.getAssets().open(fileName, 3);
         data = new byte[stream.available()];
         stream.read(data);
      } catch (IOException e) {
         LogUtil.e(TAG, e.getMessage());
      } finally {
         IoUtil.closeQuietly(stream);
      }
      return data;
   }

   /**
    * Recurses to the topmost ancestor first and applies rwxrwxr-x on the way back down, so parents
    * change before children; recursion ends at a null parent, and ancestors that cannot change are
    * only logged.
    */
   @RequiresApi(
      api = 26
   )
   public static void setFolderPermission(File file) {
      if (file != null && file.exists()) {
         File parent = file.getParentFile();
         setFolderPermission(parent);
         changeFolderPermission(file);
      }

   }
}
