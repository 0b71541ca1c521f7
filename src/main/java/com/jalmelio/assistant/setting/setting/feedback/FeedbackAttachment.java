/*
 * Holds a file together with the form field name it is sent under, and reads the whole file into
 * memory so a multipart request can write it as one part.
 */
package com.jalmelio.assistant.setting.setting.feedback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FeedbackAttachment {
    private File file;
    private String fieldName;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }


    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * setFile must have been called first; only the last path segment is returned, and it becomes
     * the filename in the part header.
     */
    public String getFileName() {
        return file.getName();
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, so the result is the complete file in one
     * array; an empty file gives a zero-length array.
     */
    public byte[] getContent() throws IOException {
        byte[] content = null;
        FileInputStream in = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[1024];
            int length;
            while ((length = in.read(data, 0, 1024)) != -1){
                bos.write(data, 0, length);
            }
            content = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // the post fails with this cause, not with a null written in its place
            throw e;
        } finally {
            // Closing runs whether or not the read failed, and a close error is only printed, so
            // it never replaces the result or the rethrown read error.
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
