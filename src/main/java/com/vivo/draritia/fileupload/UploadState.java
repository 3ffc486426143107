package com.vivo.draritia.fileupload;

/**
 * Where the summary's file upload stands: nothing yet, a small file uploading, a big file
 * uploading in chunks or being parsed by the server, done, failed, or the parse check cut off by
 * the network (which retry picks up again).
 */
public enum UploadState {
    none, smallFile, bigFileUploading, bigFileParsing, succeed, failed, parseNetworkException
}
