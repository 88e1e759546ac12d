/*
 * Orders PDF signatures by date, oldest first, when signature lists are sorted. A signature's date
 * is its timestamp date when a timestamp token with a date exists, and otherwise its signing date.
 */
package br.com.lanroren.assinaturautil;

import com.lowagie.text.pdf.PdfPKCS7;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

class AssinaturaDataComparator implements Comparator {
  public int compararDataAssinatura(final PdfPKCS7 assinatura1, final PdfPKCS7 assinatura2) {
    Date dataAssinatura1 = null;
    Date dataAssinatura2 = null;


    Calendar data = assinatura1.getSignDate();

    if (data != null) {
      dataAssinatura1 = data.getTime();
    }

    // A timestamp date, when present, overrides the signing date taken above.
    if (assinatura1.getTimeStampToken() != null) {
      data = assinatura1.getTimeStampDate();

      if (data != null) {
        dataAssinatura1 = data.getTime();
      }
    }

    data = assinatura2.getSignDate();

    if (data != null) {
      dataAssinatura2 = data.getTime();
    }

    if (assinatura2.getTimeStampToken() != null) {
      data = assinatura2.getTimeStampDate();

      if (data != null) {
        dataAssinatura2 = data.getTime();
      }
    }

    // A dated signature sorts after an undated one, and the result is -1 whenever the first
    // argument has no date.
    int comparacao = 0;

    if (dataAssinatura1 != null && dataAssinatura2 != null) {
      comparacao = dataAssinatura1.compareTo(dataAssinatura2);
    } else if (dataAssinatura1 != null) {
      comparacao = 1;
    } else {
      comparacao = -1;
    }

    return comparacao;
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    return compararDataAssinatura((PdfPKCS7) o1, (PdfPKCS7) o2);
  }
}
