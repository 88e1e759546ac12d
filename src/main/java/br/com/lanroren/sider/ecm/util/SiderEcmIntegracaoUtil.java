/*
 * Converts between a list of SiderEcmIntegracaoDTO and a base64 string carrying their concatenated
 * toString records. parseDocumentos decodes the string and builds one DTO per regular-expression
 * match, and documentosAsString joins the records and encodes them. main runs this round trip and
 * prints whether re-encoding reproduces the input.
 */
package br.com.lanroren.sider.ecm.util;

import br.com.lanroren.sider.util.StringUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class SiderEcmIntegracaoUtil {

    /**
     * The MIME decoder skips characters outside the base64 alphabet, such as line breaks, so
     * wrapped input still decodes.
     */
    private static final Base64.Decoder DECODER = Base64.getMimeDecoder();
    private static final Base64.Encoder ENCODER = Base64.getEncoder();
    /**
     * Groups: 1 document code, 2 to 4 uppercase S/N flags, 5 the 1/0 flag, 6 type code, 7 error
     * flag, 8 trailing semicolons. Both digit groups may be empty.
     */
    private static Pattern REGEX_DOCUMENTOS = Pattern.compile("(\\d*)-(S|N)-(S|N)-(S|N)-(1|0)-(\\d*)-(S|N)(;*)");
    public static final String RETORNO_DOCUMENTOS = "retDocs";

    public static List<SiderEcmIntegracaoDTO> parseDocumentos(String string64) {
        List<SiderEcmIntegracaoDTO> documentos = new ArrayList<SiderEcmIntegracaoDTO>();
        // Null or blank input yields an empty list rather than an error.
        if (StringUtil.isNullOrBlank(string64)) {
            return documentos;
        }
        // Invalid base64 throws a RuntimeException here instead of returning an empty list.
        String valores = getBase64Decoder(string64);

        Matcher m = REGEX_DOCUMENTOS.matcher(valores);
        // find skips any text that does not match, so malformed records are passed over without an
        // error.
        while (m.find()) {
            // An empty digit group, as in "-N-N-N-1-5-N", makes Long.valueOf("") throw. That match
            // is logged to stderr and skipped, and the loop goes on.
            try {
                Long cdDocumento = Long.valueOf(m.group(1));
                Integer cdTipodocdigital = Integer.valueOf(m.group(6));
                documentos.add(new SiderEcmIntegracaoDTO(cdDocumento,
                        m.group(2),
                        m.group(3),
                        m.group(4),
                        m.group(5),
                        cdTipodocdigital,
                        m.group(7)));
            } catch (Exception e) {
                System.err.println(new StringBuilder("Erro ao converter a string (").append(m.group(0)).append(") para do SiderEcmIntegracaoDTO. ").append(e.getMessage()).toString());
            }

        }

        return documentos;
    }

    public static String documentosAsString(List<SiderEcmIntegracaoDTO> docs) {
        StringBuilder sb = new StringBuilder();
        for (SiderEcmIntegracaoDTO dto : docs) {
            sb.append(dto.toString());
        }
        return getBase64Encoder(sb.toString());
    }

    public static String getBase64Encoder(String valor) {
        // The basic encoder writes no line breaks, so the result is one unbroken base64 string.
        return ENCODER.encodeToString(valor.getBytes()).replace("\n", "").replace("\r", "");
    }

    public static String getBase64Decoder(String valor) {
        try {
            return new String(DECODER.decode(valor));
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {

        String teste = "123456-N-N-N-1-890-N;654321-N-S-N-0-2135-N;123321-N-S-N-1-1122-S;1-N-S-N-1-2-S;";
        String teste64 = getBase64Encoder(teste);
        List<SiderEcmIntegracaoDTO> dtos = parseDocumentos(teste64);
        for (SiderEcmIntegracaoDTO dto : dtos) {
            System.out.println(dto.toString());
        }

        String testeURL = documentosAsString(dtos);
        System.out.println(new StringBuilder("testeURL: ").append(testeURL).append("\n").append(testeURL.length()).toString());

        // Prints true for this input, because each record parses and toString rebuilds the
        // identical text.
        System.out.println(new StringBuilder("iguais::: ").append(teste64.equals(testeURL)).toString());
    }
}
