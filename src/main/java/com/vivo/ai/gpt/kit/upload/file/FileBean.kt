package com.vivo.ai.gpt.kit.upload.file

/**
 * A file attached to an upload request. The upload code only carries it along.
 */
class FileBean
