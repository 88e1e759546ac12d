package br.com.lanroren.assinaturautil;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509CertificadoICPBrasil;
import br.com.seldetra.x509.excecoes.ExcecaoX509;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilEscreverArquivo;
import br.com.lanroren.assinaturautil.dto.Assinatura;
import br.com.lanroren.assinaturautil.dto.DadosAssinatura;
import br.com.lanroren.commonsutil.IOUtil;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AssinaturaUtil {

  private AssinaturaUtil() {
    // utility class
  }

  /**
   * Retorna a lista das assinaturas contidas no PDF como um objeto DTO.
   *
   * @param reader PDF com as informações dos dados do PDF original
   * @return assinaturas contidas no PDF
   */
  public static List<Assinatura> getAssinaturasDTO(final PdfReader reader) {
    List<Assinatura> assinaturas = new ArrayList<>();
    // Already sorted by date in getAssinaturas, so the DTOs come out in the same order.
    List<PdfPKCS7> pk7s = getAssinaturas(reader);

    for (PdfPKCS7 pk7 : pk7s) {
      DadosAssinatura dadosAssinatura = getDadosAssinatura(pk7);
      List<X509Certificado> certificadosAssinatura = getCadeiaCertificadosAssinatura(pk7);

      assinaturas.add(new Assinatura(dadosAssinatura, certificadosAssinatura));
    }

    return assinaturas;
  }

  /**
   * Retorna a lista das assinaturas contidas no PDF.
   *
   * @param reader PDF com as informações dos dados do PDF original
   * @return assinaturas contidas no PDF
   */
  public static List<PdfPKCS7> getAssinaturas(final PdfReader reader) {
    List<PdfPKCS7> assinaturas = new ArrayList<>();

    AcroFields fields = reader.getAcroFields();
    @SuppressWarnings("unchecked")
    ArrayList<String> names = fields.getSignatureNames();

    // Each signature field is verified here; a PDF without signature fields gives an empty list.
    for (String name2 : names) {
      assinaturas.add(fields.verifySignature(name2));
    }

    // Ordered by timestamp date when present, otherwise by sign date; undated signatures sort
    // before dated ones.
    Collections.sort(assinaturas, new AssinaturaDataComparator());
    return assinaturas;
  }

  /**
   * Retorna os dados da assinatura.
   *
   * @param assinatura a assinatura do PDF
   * @return dados da assinatura do PDF
   */
  public static DadosAssinatura getDadosAssinatura(final PdfPKCS7 assinatura) {
    DadosAssinatura assinaturaDTO = new DadosAssinatura();

    // The ICP-Brasil wrapper supplies the formatted CN and the CPF of the signing certificate.
    X509CertificadoICPBrasil x509Cert =
        new X509CertificadoICPBrasil(assinatura.getSigningCertificate());
    assinaturaDTO.setNomeAssinante(x509Cert.getAssuntoCNFormatado());
    assinaturaDTO.setCpf(x509Cert.getCPF());
    assinaturaDTO.setAlgoritmoHash(assinatura.getHashAlgorithm());

    Calendar dataAssinatura = assinatura.getSignDate();

    // Without a sign date the DTO date field is left unset.
    if (dataAssinatura != null) {
      assinaturaDTO.setDataAssinatura(dataAssinatura.getTime());
    }

    // The timestamp date is recorded only when a timestamp token exists and carries a date.
    if (assinatura.getTimeStampToken() != null) {
      Calendar dataCarimboDoTempo = assinatura.getTimeStampDate();

      if (dataCarimboDoTempo != null) {
        assinaturaDTO.setDataCarimboDoTempo(dataCarimboDoTempo.getTime());
      }
    }

    return assinaturaDTO;
  }

  /**
   * Retorna os dados para montar o CertPath do certificado usado na assinatura.
   *
   * @param assinatura a assinatura do PDF
   * @return List<Certificado> - Coleção de Objetos do tipo certificado X509.
   */
  public static List<X509Certificado> getCadeiaCertificadosAssinatura(
      final PdfPKCS7 assinatura) {
    List<X509Certificado> certificados = new ArrayList<>();
    Certificate[] cadeia = assinatura.getSignCertificateChain();
    for (Certificate certificado : cadeia) {
      certificados.add(new X509Certificado(certificado));
    }

    // Sorted so each certificate comes before its issuer, leaving the root at the end.
    ordenaCadeiaCertificados(certificados);
    return certificados;
  }
  
  /**
   * Retorna o nome do assinante
   * @param assinatura a assinatura a partir da qual o nome deve ser obtido.
   * @return String com o nome do assinante
   */
  public static String getNomeAssinante(final PdfPKCS7 assinatura) {
    // Captures the CN value up to the first colon, comma or end of input. Example: "CN=NOME
    // EXEMPLO:123, OU=AC" gives "NOME EXEMPLO".
    Pattern compile = Pattern.compile("CN=(.*?|.*?)(:|,|\\Z)");
    Matcher matcher =
        compile.matcher(assinatura.getSigningCertificate().getSubjectDN().getName());

    if (matcher.find()) {
      return matcher.group(1).toUpperCase();
    }
    // Null when the subject has no CN.
    return null;
  }

  /**
   * Remove as assinaturas presentes no conteudo informado.
   *
   * @param reader PDF a ser manipulado.
   */
  public static void removerAssinaturas(final PdfReader reader) {
    AcroFields fields = reader.getAcroFields();
    @SuppressWarnings("unchecked")
    List<String> assinaturas = fields.getSignatureNames();
    for (String assinatura : assinaturas) {
      removerAssinatura(fields, assinatura);
    }
  }

  /**
   * Remove assinaturas do mesmo assinante, deve ser mantida apenas a assinatura mais recente.
   *
   * @param reader PDF a ser manipulado.
   */
  public static void removerAssinaturasDuplicadas(final PdfReader reader) {
    // A set, because each pair is visited from both sides and may add the same field twice.
    Set<String> campoDuplicado = new HashSet<>();
    AcroFields fields = reader.getAcroFields();
    @SuppressWarnings("unchecked")
    List<String> assinaturas = fields.getSignatureNames();
    // Every pair is compared, and verifySignature runs again for each pair. Every signature must
    // have a sign date.
    for (int i = 0; i < assinaturas.size(); i++) {
      String campoAssinaturaAtual = assinaturas.get(i);
      PdfPKCS7 assinaturaAtual = fields.verifySignature(campoAssinaturaAtual);
      String nomeAssinatura = getNomeAssinante(assinaturaAtual);
      Date dataDaAssinatura = assinaturaAtual.getSignDate().getTime();

      for (int j = 0; j < assinaturas.size(); j++) {
        if (i != j) {
          String campoAssinaturaCompara = assinaturas.get(j);
          PdfPKCS7 assinaturaCompara = fields.verifySignature(campoAssinaturaCompara);
          String nomeAssinaturaCompara = getNomeAssinante(assinaturaCompara);

          // Signers are matched by uppercased CN, not by certificate.
          if (nomeAssinatura.equals(nomeAssinaturaCompara)) {
            Date datas = assinaturaCompara.getSignDate().getTime();
            // The older of the two is marked. If two signatures by one signer have equal dates,
            // the field listed first is removed.
            if (dataDaAssinatura.after(datas)) {
              campoDuplicado.add(campoAssinaturaCompara);
            } else if (dataDaAssinatura.before(datas) || i < j) {
              campoDuplicado.add(campoAssinaturaAtual);
            }
          }
        }
      }
    }

    // Removal waits until the scan ends, so the field list stays unchanged while comparing.
    for (String campo : campoDuplicado) {
      removerAssinatura(fields, campo);
    }

  }

  /**
   * Remove a assinatura presente no campo informado do reader.
   *
   * @param fields os campos do formulário do PDF.
   * @param nomeCampo o campo da assinatura a ser removida.
   */
  public static void removerAssinatura(final AcroFields fields, final String nomeCampo) {
    fields.removeField(nomeCampo);
  }

  /**
   * Salva assinatura em disco.
   *
   * @param conteudo conteúdo da assinatura em bytes.
   * @param destino caminha do arquivo a ser salvo.
   * @throws ExcecaoX509 erro em salvar assinatura.
   */
  public static void salvarAssinatura(final byte[] conteudo, final String destino)
      throws ExcecaoX509 {

    // Null content raises an exception instead of creating an empty file.
    if (conteudo != null) {

      FileOutputStream fos = null;

      try {
        // Creates the file at destino or overwrites it.
        fos = new FileOutputStream(destino);
        fos.write(conteudo);
      } catch (FileNotFoundException e) {
        throw new ExcecaoX509UtilEscreverArquivo(e);
      } catch (IOException e) {
        throw new ExcecaoX509UtilEscreverArquivo(e);
      } finally {
        // Closed in finally, so the stream is released even when writing fails.
        IOUtil.closeQuietly(fos);
      }

    } else {
      throw new ExcecaoX509UtilEscreverArquivo("Conteúdo fornecido é nulo!");
    }

  }

  /**
   * Ordena a cadeia de certificados.
   *
   * @param certificados lista de certificados a ser ordenada.
   */
  public static void ordenaCadeiaCertificados(final List<X509Certificado> certificados) {
    // Sorts in place; the caller's list is modified.
    Collections.sort(certificados, new CadeiaCertificadosComparator());
  }
}
