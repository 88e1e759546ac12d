package br.com.seldetra.comuns.BRyNET;

import br.com.seldetra.comuns.net.util.TransporteDeArquivo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Carrega um formulário de bytes por HTTP.
 */
@SuppressWarnings("unchecked")
public final class MultipartRequest {
    private URLConnection connection;
    private OutputStream outputStream = null;
    private Map cookies = new HashMap();

    /**
     * Opened lazily on the first write. Request headers can no longer be changed once the stream
     * is open, which is why the constructor sets Content-Type before anything is written.
     */
    private void openOutputStream() throws IOException {
        if (outputStream == null) {
            writeCookies();
            this.outputStream = this.connection.getOutputStream();
        }
    }

    private void writeQuote() throws IOException {
        openOutputStream();
        this.outputStream.write('\"');
    }

    /**
     * Uses the platform default charset, so non-ASCII names, file names and values are encoded
     * according to the JVM settings.
     */
    private void writeString(String s) throws IOException {
        openOutputStream();
        this.outputStream.write(s.getBytes());
    }

    private void writeCrlf() throws IOException {
        openOutputStream();
        writeString("\r\n");
    }

    private void writeLine(String s) throws IOException {
        openOutputStream();
        writeString(s);
        writeCrlf();
    }

    private static Random random = new Random();

    /**
     * Base-36 text of a random long. It may start with '-', and it is at most 14 characters, for
     * example "-1y2p0ij32e8e8" for Long.MIN_VALUE.
     */
    private static String randomToken() {
        return Long.toString(random.nextLong(), 36);
    }

    /**
     * 27 dashes plus three tokens of at most 14 characters each gives at most 69 characters,
     * within the 70 allowed for a multipart boundary.
     */
    private String boundary = "---------------------------" + randomToken() + randomToken() + randomToken();

    private void writeBoundary() throws IOException {
        writeString("--");
        writeString(this.boundary);
    }

    /**
     * Cria luma nova instância, configurado para a conexão recebida como parâmetro.
     * 
     * @param connection :
     *            URLConnection - define a conexão para a qual a mensagem será enviada.
     */
    public MultipartRequest(URLConnection connection) throws IOException {
        // Content-Type carries the boundary, so it must be set here, before any write opens the
        // output stream.
        this.connection = connection;
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
    }

    /**
     * Cria luma nova instância, configurado para a URL recebida como parâmetro.
     * 
     * @param url URL para a qual enviar a mensagem.
     */
    private MultipartRequest(URL url) throws IOException {
        this(url.openConnection());
    }

    /**
     * Cria luma nova instância, configurado para o endereço recebido como parâmetro.
     * 
     * @param url :
     *            String - URL para a qual enviar a mensagem.
     */
    private MultipartRequest(String url) throws IOException {
        this(new URL(url));
    }

    /**
     * Joins the pairs as "a=1; b=2". No Cookie header is set when the map is empty.
     */
    private void writeCookies() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator iterator = this.cookies.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            buffer.append(entry.getKey().toString() + "=" + entry.getValue());
            if (iterator.hasNext()) {
                buffer.append("; ");
            }
        }
        if (buffer.length() > 0) {
            this.connection.setRequestProperty("Cookie", buffer.toString());
        }
    }

    /**
     * Adiciona um par de chave-valor à lista de cookies de autenticação.
     * 
     * @param name :
     *            String - propriedade do cookie.
     * @param value :
     *            String - valor associado à propriedade do cookie.
     */
    public final void addCookie(String name, String value) throws IOException {
        // A later cookie with the same name replaces the earlier value.
        this.cookies.put(name, value);
    }

    /**
     * Adiciona os pares de chave-valor do mapa recebido à lista de cookies de autenticação.
     * 
     * @param cookies :
     *            &lt;String, String&gt; Map - contêm o mapeamento de propriedades e valores de cookies.
     */
    private void addCookies(Map cookies) throws IOException {
        if (cookies == null) {
            return;
        }
        this.cookies.putAll(cookies);
    }

    /**
     * Converte uma matriz de chaves-valores de cookies de autenticação em uma lista de chave-valor. As chaves e valores dos cookies são encontrados nas posições pares e ímpares da matriz, respectivamente.
     * 
     * @param cookiePairs :
     *            String[] - matriz de chaves-valores de cookies (identificada com a definição dos cookies: chave = valor).
     */
    private void addCookiePairs(String[] cookiePairs) throws IOException {
        if (cookiePairs == null) {
            return;
        }
        for (int i = 0, last = (cookiePairs.length - 1); i < last; i += 2) {
            addCookie(cookiePairs[i], cookiePairs[i + 1]);
        }
    }

    /**
     * Starts with the CRLF that ends the boundary line. It stops after the closing quote with no
     * CRLF, so callers can append "; filename=...".
     */
    private void writeFieldHeader(String key) throws IOException {
        writeCrlf();
        writeString("Content-Disposition: form-data; name=\"");
        writeString(key);
        writeQuote();
    }

    private void writeField(String key, String value) throws IOException {
        writeBoundary();
        writeFieldHeader(key);
        // The first CRLF ends the header line. The second is the blank line that separates the
        // headers from the value.
        writeCrlf();
        writeCrlf();
        // The trailing CRLF comes before the next boundary.
        writeLine(value);
    }

    /**
     * Copies until read returns -1, flushing only at the end. Reads are synchronized on the input
     * stream.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        int length;
        byte[] buffer = new byte[500000];
        synchronized (inputStream) {
            while ((length = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                outputStream.write(buffer, 0, length);
            }
        }
        outputStream.flush();
    }

    /**
     * The content type is guessed from the file name's extension and falls back to
     * application/octet-stream.
     */
    private void writeFileStream(String key, String fileName, InputStream fileStream) throws IOException {
        writeBoundary();
        writeFieldHeader(key);
        writeString("; filename=\"");
        writeString(fileName);
        writeQuote();
        writeCrlf();
        writeString("Content-Type: ");
        String contentType = null;
        if ((contentType = URLConnection.guessContentTypeFromName(fileName)) == null) {
            contentType = "application/octet-stream";
        }
        writeLine(contentType);
        writeCrlf();
        copyStream(fileStream, this.outputStream);
        writeCrlf();
    }

    /**
     * Faz o upload de um arquivo para o servidor usando uma matriz de bytes para representar o arquivo.
     * 
     * @param key :
     *            String - identificador da matriz de bytes enviada.
     * @param fileName :
     *            String - nome do arquivo correpondente à matriz de bytes enviada.
     * @param contentBytes :
     *            byte[] - valor binário do arquivo para upload.
     */
    public final void addFileBytes(String key, String fileName, byte[] contentBytes) throws IOException {
        writeBoundary();
        writeFieldHeader(key);
        writeString("; filename=\"");
        writeString(fileName);
        writeQuote();
        writeCrlf();
        writeString("Content-Type: ");
        String contentType = null;
        if ((contentType = URLConnection.guessContentTypeFromName(fileName)) == null) {
            contentType = "application/octet-stream";
        }
        writeLine(contentType);
        writeCrlf();
        // A null array throws NullPointerException after the part headers have already been
        // written.
        this.outputStream.write(contentBytes);
        this.outputStream.flush();
        writeCrlf();
    }

    /**
     * Faz o upload do arquivo conforme parâmetros do TransporteDeArquivo, usando uma matriz de bytes.
     * 
     * @param file :
     *            TransporteDeArquivo - definição do arquivo para upload.
     */
    public final void addFile(TransporteDeArquivo file) throws IOException {
        // The argument order differs from addFileBytes: the identifier goes last, as the key.
        this.writeFileBytes(file.getNomeArquivo(), file.getDadosArquivo(), file.getMimeType(), file.getIdentificadorArquivo());
    }

    private void writeFileBytes(String fileName, byte[] fileContents, String contentType, String key) throws IOException {
        writeBoundary();
        writeFieldHeader(key);
        writeString("; filename=\"");
        writeString(fileName);
        writeQuote();
        writeCrlf();
        writeString("Content-Type: ");
        // An explicit content type wins; then one guessed from the name; then
        // application/octet-stream.
        String type = contentType;
        if (contentType == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        writeLine(type);
        writeCrlf();
        this.outputStream.write(fileContents);
        this.outputStream.flush();
        writeCrlf();
    }

    private void writeFile(String key, File file) throws IOException {
        // Sends file.getPath() as the filename, so the whole path goes out, not just the last
        // segment.
        writeFileStream(key, file.getPath(), new FileInputStream(file));
    }

    /**
     * A File value becomes a file part, and any other value is sent through toString. A null value
     * throws NullPointerException.
     */
    private void writeValue(String key, Object value) throws IOException {
        if (value instanceof File) {
            writeFile(key, (File) value);
        } else {
            writeField(key, value.toString());
        }
    }

    private void writeFields(Map fields) throws IOException {
        if (fields == null) {
            return;
        }
        for (Iterator iterator = fields.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            writeValue(entry.getKey().toString(), entry.getValue());
        }
    }

    private void writeValues(Object[] values) throws IOException {
        if (values == null) {
            return;
        }
        // Alternating key/value entries. A trailing key without a value is ignored.
        for (int i = 0, last = (values.length - 1); i < last; i += 2) {
            writeValue(values[i].toString(), values[i + 1]);
        }
    }

    /**
     * Obtém a resposta do servidor a qual foi realizado o upload do objeto.
     * 
     * @return InputStream - resposta obtida do servidor.
     */
    public final InputStream getResponse() throws IOException {
        // Writes the closing "--boundary--" CRLF. The stream is closed before the response is
        // read, so no part can be added after this.
        writeBoundary();
        writeLine("--");
        this.outputStream.close();
        return this.connection.getInputStream();
    }

    private InputStream sendFields(Map fields) throws IOException {
        writeFields(fields);
        return getResponse();
    }

    private InputStream sendValues(Object[] values) throws IOException {
        writeValues(values);
        return getResponse();
    }

    private InputStream send(Map cookies, Map fields) throws IOException {
        if (cookies != null) {
            this.cookies.putAll(cookies);
        }
        writeFields(fields);
        return getResponse();
    }

    private InputStream send(String[] cookies, Object[] values) throws IOException {
        if (cookies != null) {
            for (int i = 0, last = (cookies.length - 1); i < last; i += 2) {
                addCookie(cookies[i], cookies[i + 1]);
            }
        }
        writeValues(values);
        return getResponse();
    }

    private InputStream sendField(String key, Object value) throws IOException {
        writeValue(key, value);
        return getResponse();
    }

    /**
     * Fields go out in argument order. The last one is written by sendField, which also ends the
     * request.
     */
    private InputStream send(String key1, Object value1, String key2, Object value2) throws IOException {
        writeValue(key1, value1);
        return sendField(key2, value2);
    }

    private InputStream send(String key1, Object value1, String key2, Object value2, String key3, Object value3) throws IOException {
        writeValue(key1, value1);
        return send(key2, value2, key3, value3);
    }

    private InputStream send(String key1, Object value1, String key2, Object value2, String key3, Object value3, String key4, Object value4) throws IOException {
        writeValue(key1, value1);
        return send(key2, value2, key3, value3, key4, value4);
    }

    private static InputStream post(URL url, Map fields) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.sendFields(fields);
    }

    private static InputStream post(URL url, Object[] values) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.sendValues(values);
    }

    private static InputStream post(URL url, Map cookies, Map fields) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.send(cookies, fields);
    }

    private static InputStream post(URL url, String[] cookies, Object[] values) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.send(cookies, values);
    }

    private static InputStream post(URL url, String key1, Object value1) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.sendField(key1, value1);
    }

    private static InputStream post(URL url, String key1, Object value1, String key2, Object value2) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.send(key1, value1, key2, value2);
    }

    private static InputStream post(URL url, String key1, Object value1, String key2, Object value2, String key3, Object value3) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        return request.send(key1, value1, key2, value2, key3, value3);
    }

    private static InputStream post(URL url, String key1, Object value1, String key, Object value2, String key3, Object value3, String key4, Object value4) throws IOException {
        MultipartRequest request = new MultipartRequest(url);
        request.writeValue(key1, value1);
        return request.send(key, value2, key3, value3, key4, value4);
    }
}
