package br.com.lanroren.oo.formatador;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Valor monetario (reais e centavos) escrito por extenso.
 * Ex.: 1234,56 da "mil duzentos e trinta e quatro reais e cinquenta e seis centavos".
 */
public class Extenso {

	private static final String[] UNIDADES = { "", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito",
			"nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito",
			"dezenove" };

	private static final String[] DEZENAS = { "", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta",
			"setenta", "oitenta", "noventa" };

	private static final String[] CENTENAS = { "", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
			"seiscentos", "setecentos", "oitocentos", "novecentos" };

	/** Nomes das classes de milhar, no singular e no plural. */
	private static final String[][] CLASSES = { { "", "" }, { "mil", "mil" }, { "milhão", "milhões" },
			{ "bilhão", "bilhões" }, { "trilhão", "trilhões" } };

	private static final BigInteger MIL = BigInteger.valueOf(1000);

	private BigInteger inteiro;
	private int centavos;

	public Extenso(BigDecimal valor) {
		BigDecimal v = valor.setScale(2, RoundingMode.HALF_UP);
		inteiro = v.toBigInteger();
		centavos = v.subtract(new BigDecimal(inteiro)).movePointRight(2).intValue();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (inteiro.signum() > 0) {
			b.append(escrevaInteiro(inteiro));
			if (inteiro.equals(BigInteger.ONE)) {
				b.append(" real");
			} else {
				// "um milhão de reais", mas "um milhão e cem reais"
				b.append(inteiro.mod(BigInteger.valueOf(1000000)).signum() == 0 ? " de reais" : " reais");
			}
		}
		if (centavos > 0) {
			if (b.length() > 0) {
				b.append(" e ");
			}
			b.append(escrevaCentena(centavos)).append(centavos == 1 ? " centavo" : " centavos");
		}
		return b.length() == 0 ? "zero reais" : b.toString();
	}

	private String escrevaInteiro(BigInteger n) {
		List<Integer> grupos = new ArrayList<Integer>();
		for (; n.signum() > 0; n = n.divide(MIL)) {
			grupos.add(n.mod(MIL).intValue());
		}
		StringBuilder b = new StringBuilder();
		for (int i = grupos.size() - 1; i >= 0; i--) {
			int g = grupos.get(i);
			if (g == 0) {
				continue;
			}
			if (b.length() > 0) {
				// o ultimo grupo liga-se por "e" quando e menor que cem ou centena redonda
				b.append(i == 0 && (g < 100 || g % 100 == 0) ? " e " : (i == 0 ? " " : ", "));
			}
			if (!(i == 1 && g == 1)) {
				b.append(escrevaCentena(g));
			}
			if (i > 0) {
				b.append(i == 1 && g == 1 ? "" : " ").append(CLASSES[i][g == 1 ? 0 : 1]);
			}
		}
		return b.toString();
	}

	/** Escreve de 1 a 999. */
	private String escrevaCentena(int n) {
		if (n == 100) {
			return "cem";
		}
		StringBuilder b = new StringBuilder(CENTENAS[n / 100]);
		int resto = n % 100;
		if (resto > 0 && b.length() > 0) {
			b.append(" e ");
		}
		if (resto < 20) {
			b.append(UNIDADES[resto]);
		} else {
			b.append(DEZENAS[resto / 10]);
			if (resto % 10 > 0) {
				b.append(" e ").append(UNIDADES[resto % 10]);
			}
		}
		return b.toString();
	}
}
