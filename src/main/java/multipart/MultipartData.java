package multipart;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a multipart (file upload) body: its file parts and its form fields, in the order
 * they were added. A request body of type POST_FILE_BODY carries one.
 */
public class MultipartData {

    /** One file part: the field name, the file name sent, and the file or its bytes. */
    public static class MultipartPart {
        private final String name;
        private final String fileName;
        private final File file;
        private final byte[] bytes;

        public MultipartPart(String name, String fileName, File file, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.bytes = bytes;
        }

        public String getName() {
            return name;
        }

        public String getFileName() {
            return fileName;
        }

        public File getFile() {
            return file;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    private final List<MultipartPart> fileParts = new ArrayList<>();
    private final Map<String, String> formFields = new LinkedHashMap<>();

    public void addFile(String name, String fileName, File file) {
        fileParts.add(new MultipartPart(name, fileName, file, null));
    }

    public void addParam(String key, String value) {
        formFields.put(key, value);
    }

    public List<MultipartPart> getFileParts() {
        return fileParts;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }
}
