// Stands in for the upload library's multipart request: a multipart/form-data POST of the
// parameters and files given, with the headers given, over HttpURLConnection.
package net.gotev.uploadservice;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartUploadRequest extends UploadRequest<MultipartUploadRequest> {

    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        super(context, uploadId, serverUrl);
    }

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        this(context, UUID.randomUUID().toString(), serverUrl);
    }

    // The path is a file path, or a content or file Uri in text form.
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) {
        // No check is made that the file exists, unlike the library, whose addFileToUpload throws
        // FileNotFoundException at once; here a missing file only makes upload() throw, so it is
        // retried and then reported through onError.
        files.add(new String[]{path, parameterName});
        return this;
    }

    // A null value leaves the parameter out of the request.
    public MultipartUploadRequest addParameter(String name, String value) {
        if (value != null) parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        if (value != null) headers.add(new String[]{name, value});
        return this;
    }

    @Override
    ServerResponse upload() throws Exception {
        String boundary = "UploadBoundary" + UUID.randomUUID().toString().replace("-", "");

        // Each part is its header bytes followed by its content: a File, or bytes read from a Uri.
        List<byte[]> heads = new ArrayList<>();
        List<Object> contents = new ArrayList<>();
        long total = 0;
        for (String[] parameter : parameters) {
            heads.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter[0]
                    + "\"\r\n\r\n" + parameter[1] + "\r\n"));
            contents.add(null);
        }
        for (String[] file : files) {
            String path = file[0];
            String name;
            Object content;
            long length;
            if (path.startsWith("content:")) {
                Uri uri = Uri.parse(path);
                // A content Uri is read wholly into memory before sending, while the library
                // streams it from the content resolver.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    content = in.readAllBytes();
                }
                // The part's file name is the Uri's last path segment here, while the library asks
                // the content resolver for the display name.
                name = uri.getLastPathSegment();
                length = ((byte[]) content).length;
            } else {
                File f = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
                content = f;
                name = f.getName();
                length = f.length();
            }
            String type = URLConnection.guessContentTypeFromName(name);
            heads.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[1]
                    + "\"; filename=\"" + name + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n"));
            contents.add(content);
            total += length + 2;
        }
        byte[] end = bytes("--" + boundary + "--\r\n");
        for (byte[] head : heads) total += head.length;
        total += end.length;

        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (String[] header : headers) {
                connection.setRequestProperty(header[0], header[1]);
            }

            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                for (int i = 0; i < heads.size(); i++) {
                    out.write(heads.get(i));
                    sent += heads.get(i).length;
                    Object content = contents.get(i);
                    if (content == null) continue;
                    try (InputStream in = content instanceof File
                            ? new FileInputStream((File) content) : new ByteArrayInputStream((byte[]) content)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            sent += read;
                            progress(sent, total);
                        }
                    }
                    out.write(bytes("\r\n"));
                    sent += 2;
                }
                out.write(end);
                progress(total, total);
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in != null ? in.readAllBytes() : new byte[0];
            return new ServerResponse(code, body);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
