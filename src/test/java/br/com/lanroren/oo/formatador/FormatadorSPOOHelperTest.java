/*
 * Calls FormatadorSPOOHelper's methods with the arguments a template would pass. It also checks
 * Extenso's money amounts in words and PeriodoExtenso's day counts.
 */
package br.com.lanroren.oo.formatador;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Os formatadores como as mascaras dos modelos os chamam. */
public class FormatadorSPOOHelperTest {

	private FormatadorSPOOHelper f = new FormatadorSPOOHelper();

	@Test
	public void formataValoresDosModelos() {
		assertEquals("mil duzentos e trinta e quatro reais e cinquenta e seis centavos", f.valorPorExtenso("1234.56"));
		assertEquals("vinte e um", f.numeroPorExtenso(21));
		// 400 days gives 1 year, 1 month and 5 days, which fits 365-day years and 30-day months:
		// 400-365=35, then 35-30=5. The 395, 45 and 30 cases below fit the same sizes.
		assertEquals("1 ano, 1 mês e 5 dias", f.periodoPorExtenso(400));
		assertEquals("Março", f.mesPorExtenso(3));
		// Leading, trailing and repeated spaces are dropped, and each word is capitalized.
		assertEquals("Ana Maria", f.capitalizar("  ana  maria "));
		assertEquals("05/01/2024", f.dataComMascara(new GregorianCalendar(2024, 0, 5).getTime(), "dd/MM/yyyy"));
	}

	/** Um caso por ramo do Extenso e do PeriodoExtenso. */
	@Test
	public void escreveOsCasosDoExtenso() {
		assertEquals("um real", new Extenso(BigDecimal.ONE).toString());
		assertEquals("um centavo", new Extenso(new BigDecimal("0.01")).toString());
		assertEquals("zero reais", new Extenso(BigDecimal.ZERO).toString());
		assertEquals("cento e um reais e dez centavos", new Extenso(new BigDecimal("101.10")).toString());
		assertEquals("mil e cem reais", new Extenso(new BigDecimal("1100")).toString());
		assertEquals("um milhão de reais", new Extenso(new BigDecimal("1000000")).toString());
		// For 2,300,415, the millions group is followed by a comma and no "e" comes between "mil"
		// and "quatrocentos", while 1100 reads "mil e cem".
		assertEquals("dois milhões, trezentos mil quatrocentos e quinze reais", new Extenso(new BigDecimal("2300415")).toString());
		assertEquals("nenhum dia", new PeriodoExtenso(0).toString());
		assertEquals("1 mês", new PeriodoExtenso(30).toString());
		assertEquals("1 mês e 15 dias", new PeriodoExtenso(45).toString());
		assertEquals("1 ano e 1 mês", new PeriodoExtenso(395).toString());
	}
}
