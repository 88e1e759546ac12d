package br.com.lanroren.sider.ecm.util;

import br.com.lanroren.sider.ecm.dto.AssinaDocDTO;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ByteBuffer;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;


/**
 * Utilitários para preparar PDFs para assinatura externa e inserir a assinatura posteriormente.
 */
public class SiderEcmPdfUtils {

    public static final String CHAVE_HASH_PDF_PREPARADO_ASSINATURA = "hash";
    public static final String CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA = "pdf";
    /**
     * The signature is written in hex, two characters per byte, between '<' and '>': 8192 * 2 + 2
     * = 16386. That is the slot size reserved in prepararPdfParaAssinatura and skipped in
     * inserirAssinaturaNoPdf, so all three must change together.
     */
    public static final int ESPACO_ASSINATURA_EM_BYTES = 8192;

    public static final byte PADDING_BYTE = 0x00;
    private static final String ASSINATURA = "assinatura4.bmp";

    /**
     * This is resolved once at class load. If the image is not on the classpath, the failure
     * appears only when a visible signature is requested.
     */
    private static final URL CARIMBO = Thread.currentThread().getContextClassLoader().getResource(ASSINATURA);

    private static final int BUFFER_SIZE = 4096;
    private static final int MAX_SIGNATURE_SIZE = 8;
    private static final int[] PDF_SIG = new int[]{0x25, 0x50, 0x44, 0x46};

    private static Base64.Decoder decoder = Base64.getMimeDecoder();
    private static Base64.Encoder encoder = Base64.getEncoder();

    public static String encode64(byte[] b) {
        return encoder.encodeToString(b).replace("\n", "").replace("\r", "");
    }

    public static byte[] decode64(String s) {
        try {
            return decoder.decode(s);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prepara o PDF para que ele possa ter uma assinatura inserida posteriormente.<br/>
     * Retorna o pdf preparado e o hash de assinatura em um mapa. <br/>
     * As chaves são CHAVE_HASH_PDF_PREPARADO_ASSINATURA (hash) e CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA (pdf).
     *
     * @param pdf
     * @param assinaturaVisivel
     */
    public static Map<String, byte[]> prepararPdfParaAssinatura(byte[] pdf, boolean assinaturaVisivel) {
        ByteArrayOutputStream pdfSaida = null;
        PdfReader reader = null;
        try {
            pdfSaida = new ByteArrayOutputStream();
            reader = new PdfReader(pdf);
            // Append mode keeps the original bytes intact and adds the signature as an incremental
            // update. (char) 0 keeps the source PDF version.
            PdfStamper stp = PdfStamper.createSignature(reader, pdfSaida, (char) 0, null, true);
            PdfSignatureAppearance sap = stp.getSignatureAppearance();

            if (assinaturaVisivel) {
                setImage(sap, reader);
            } else {
                sap.setLayer2Text("");
            }

            Calendar cal = Calendar.getInstance();
            PdfDictionary dic = new PdfDictionary();
            dic.put(PdfName.FT, PdfName.SIG);
            dic.put(PdfName.FILTER, PdfName.ADOBE_PPKLITE);
            // This is detached PKCS#7, so whatever is inserted later must be a detached signature
            // over the byte ranges hashed below.
            dic.put(PdfName.SUBFILTER, PdfName.ADBE_PKCS7_DETACHED);
            dic.put(PdfName.M, new PdfDate(cal));
            sap.setCryptoDictionary(dic);

            HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
            // reserva um slot de 16386 (0x4002) bytes para o conteúdo da assinatura.
            exc.put(PdfName.CONTENTS, new Integer(16386));

            byte[] digest = new byte[128];
            Arrays.fill(digest, (byte) 0x02);

            // Define um digest externo fictício antes de reservar o slot de assinatura.
            sap.setExternalDigest(digest, new byte[20], "RSA");
            // After preClose every byte outside the CONTENTS slot is fixed, so the range stream
            // read next is exactly what the signature covers.
            sap.preClose(exc);

            byte[] content = IOUtils.toByteArray(sap.getRangeStream());
            // This is a 32-byte SHA-256 of the signed byte ranges, returned so the signature can be
            // made outside this class.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(content);

            // The slot is filled with 16384 zero bytes written as a literal string, giving '(' +
            // zeros + ')' = 16386 bytes, which matches the reservation. findPosicaoAssinatura
            // locates the slot by this run of zeros.
            byte[] assinaturaComPadding = new byte[ESPACO_ASSINATURA_EM_BYTES * 2];
            Arrays.fill(assinaturaComPadding, PADDING_BYTE);

            PdfDictionary dic2 = new PdfDictionary();
            dic2.put(PdfName.CONTENTS, new PdfString(assinaturaComPadding).setHexWriting(false));
            sap.close(dic2);

            Map<String, byte[]> resposta = new HashMap<String, byte[]>();
            resposta.put(CHAVE_HASH_PDF_PREPARADO_ASSINATURA, hash);
            resposta.put(CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA, pdfSaida.toByteArray());
            return resposta;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
            IOUtils.closeQuietly(pdfSaida);
        }
    }

    /**
     * Adiciona uma imagem a assinatura embutida no pdf.
     *
     * @param sap
     * @param reader
     */
    private static void setImage(PdfSignatureAppearance sap, PdfReader reader) {
        try {
            Image imagemDoCarimbo = Image.getInstance(CARIMBO);
            sap.setImage(imagemDoCarimbo);
            sap.setImageScale(0.55f);
            sap.setAcro6Layers(true);
            sap.setLayer2Text("");

            //Ajusta a posição do carimbo em relação ao tamanho.
            int distanciaDaBorda = 6;
            int padding = 5;
            int tamanhoBrasao = 42;

            Rectangle r = reader.getPageSize(1);
            // On an A4 first page (595 x 842), the corners come out at 542, 789 and 594, 841, a
            // 52-point square near the top-right corner. Only page 1 is measured.
            float superiorX = r.getWidth() - (distanciaDaBorda + tamanhoBrasao + padding);
            float superiorY = r.getHeight() - (distanciaDaBorda + tamanhoBrasao + padding);
            float inferiorX = r.getWidth() - distanciaDaBorda + padding;
            float inferiorY = r.getHeight() - distanciaDaBorda + padding;

            sap.setVisibleSignature(new Rectangle(superiorX, superiorY, inferiorX, inferiorY), 1, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Insere a assinatura no pdf original.
     *
     * @param pdf
     * @param assinatura
     */
    public static byte[] inserirAssinaturaNoPdf(byte[] pdf, byte[] assinatura) {
        // The replacement starts at the '(' and spans the 16386 reserved bytes. The output
        // therefore keeps its length, and the byte ranges and offsets written during preparation
        // stay valid.
        int pos = findPosicaoAssinatura(pdf);
        int posDepoisAssinatura = pos + 16386;
        if (pos <= 0) {
            throw new RuntimeException("Slot de assinatura não encontrado no pdf.");
        }

        // Shorter signatures are zero-padded to 8192 bytes, which show up as trailing "00" pairs
        // in the hex. A signature over 8192 bytes makes arraycopy throw.
        byte[] assinaturaComPadding = new byte[ESPACO_ASSINATURA_EM_BYTES];
        System.arraycopy(assinatura, 0, assinaturaComPadding, 0, assinatura.length);

        byte[] assianturaHex = getAssianturaHex(assinaturaComPadding);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(pdf, 0, pos);
        baos.write(assianturaHex, 0, assianturaHex.length);
        baos.write(pdf, posDepoisAssinatura, pdf.length - posDepoisAssinatura);

        return baos.toByteArray();
    }

    /**
     * Converte a assinatura em uma string hexadecimal delimitada por '<' e '>'.
     *
     * @param assinatura
     */
    private static byte[] getAssianturaHex(byte[] assinatura) {
        ByteBuffer buf = new ByteBuffer();
        try {
            buf.append('<');
            int len = assinatura.length;
            for (int k = 0; k < len; ++k) {
                buf.appendHex(assinatura[k]);
            }
            buf.append('>');
            return buf.toByteArray();
        } finally {
            IOUtils.closeQuietly(buf);
        }
    }

    /**
     * Encontra a posição do slot reservado para a assinatura: um '(' seguido de
     * ESPACO_ASSINATURA_EM_BYTES * 2 bytes 0x00. Retorna a posição do '(' ou -1 se não encontrado.
     *
     * @param pdf
     */
    private static int findPosicaoAssinatura(byte[] pdf) {

        // The first qualifying '(' wins, and zeros beyond 16384 do not disqualify it.
        for (int pos = 0; pos < pdf.length; pos++) {
            if (pdf[pos] == '(') {
                // verifica se os bytes seguintes formam o padrão de 0x00 do slot
                for (int i = pos + 1; i < pdf.length; i++) {
                    if (pdf[i] == 0) {
                        if (i - pos == ESPACO_ASSINATURA_EM_BYTES * 2) {
                            return pos;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Insere a assinatura de um hash no pdf. Tem que ser o pdf que o hash foi gerado. É recuperado o pdf e o hash base64. É uma chamada mais direta.
     *
     * @param hashAssinado
     *            - hash assinado
     * @param pdfPreparado
     *            - o pdf gerado na chamada anterior para ser recuperado a posição do slot da assinatura esperada.
     * @throws IOException
     */

    public static byte[] getPdfAssinado(String hashAssinado, String pdfPreparado) throws IOException {
        // Both arguments are base64 as produced by getAssinaDocDTO. The decoded hashAssinado goes
        // into the slot as the whole signature, so it must be the complete detached signature of
        // at most 8192 bytes.
        byte[] imHash = decodeBuffer(hashAssinado);
        byte[] imPdf = decodeBuffer(pdfPreparado);

        return inserirAssinaturaNoPdf(imPdf, imHash);
    }

    /**
     * Decodifica uma string base64.
     *
     * @param im
     * @throws IOException
     */
    public static byte[] decodeBuffer(String im) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(im.getBytes());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        decoder.wrap(bais).transferTo(baos);

        return baos.toByteArray();
    }

    /**
     * Prepara os documentos e cria um DTO para assinatura em lote.<br>
     * Prepara o pdf e extrai o hash para montar o DTO.
     *
     * @param cdDocumento
     * @param nuVersao
     * @param cdArquivo
     * @param pdf
     * @param assinaturaVisivel
     */
    public static AssinaDocDTO getAssinaDocDTO(Long cdDocumento, Integer nuVersao, Long cdArquivo, byte[] pdf, boolean assinaturaVisivel) {
        return getAssinaDocDTO(cdDocumento, nuVersao, cdArquivo, "", "", pdf, assinaturaVisivel);
    }

    /**
     * The prepared PDF must come back byte for byte to getPdfAssinado, because any change
     * invalidates the hash returned with it.
     */
    public static AssinaDocDTO getAssinaDocDTO(Long cdDocumento, Integer nuVersao, Long cdArquivo, String uniqId, String flProtocolar, byte[] pdf, boolean assinaturaVisivel) {
        Map<String, byte[]> result = prepararPdfParaAssinatura(pdf, assinaturaVisivel);
        String imPdfPreparado = encode64(result.get(CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA));
        String imHash = encode64(result.get(CHAVE_HASH_PDF_PREPARADO_ASSINATURA));

        return new AssinaDocDTO(cdDocumento, nuVersao, cdArquivo, uniqId, flProtocolar, imHash, imPdfPreparado);
    }

    /**
     * Verifica se o conteúdo começa com a assinatura de arquivo PDF (%PDF).
     *
     * @param imArquivo
     * @throws IOException
     */
    public static boolean isFileTypePDF(byte[] imArquivo) throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayInputStream bas = new ByteArrayInputStream(imArquivo);

        try {
            int n = bas.read(buffer, 0, BUFFER_SIZE);
            int m = n;

            // This reads until at least MAX_SIGNATURE_SIZE bytes are buffered or the stream is
            // exhausted. Only the first four bytes are compared.
            while (m < MAX_SIGNATURE_SIZE && n > 0) {
                n = bas.read(buffer, m, BUFFER_SIZE - m);
                m += n;
            }

            if (!matchesSignature(PDF_SIG, buffer, m)) {
                return false;
            }
        } finally {
            bas.close();
        }

        return true;
    }

    private static boolean matchesSignature(int[] signature, byte[] buffer, int size) {
        if (size < signature.length) {
            return false;
        }

        boolean b = true;
        for (int i = 0; i < signature.length; i++) {
            // The mask turns the signed byte into 0-255 so it compares correctly with the int
            // values in PDF_SIG.
            if (signature[i] != (0xFF & buffer[i])) {
                b = false;
                break;
            }
        }
        return b;
    }

}
