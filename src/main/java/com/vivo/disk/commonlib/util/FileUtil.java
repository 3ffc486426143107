/*
 * Two path helpers: one throws StopRequestException when a given path does not exist, and the
 * other takes the text after the last '/'.
 */
package com.vivo.disk.commonlib.util;

import android.text.TextUtils;

import com.vivo.disk.oss.exception.StopRequestException;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 检查文件是否存在，如果不存在抛出异常，否则不做任何行为
     */
    public static void checkFileNotExist(String filePath) throws StopRequestException {
        // A null path passes without error; only a non-null path to a missing file throws, with
        // code 452.
        if(filePath!= null) {
            File checkFile = new File(filePath);
            if (!checkFile.exists()) {
                throw new StopRequestException(452,
                        "checkFileExist error by file no exists");
            }
        }
    }

    public static String getFileNameFromPath(String path){
        if(TextUtils.isEmpty(path)){
            return "";
        }
        String fileName = "";
        // "a/b.txt" gives "b.txt". With no '/', lastIndexOf returns -1 and substring(0) keeps the
        // whole path; a path ending in '/' gives "".
        int index = path.lastIndexOf("/");
        try {
            fileName = path.substring(index + 1);
        }catch (Exception e){
            e.printStackTrace();
        }
         return fileName;
    }

}
