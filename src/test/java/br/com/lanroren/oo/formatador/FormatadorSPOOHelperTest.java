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
		assertEquals("1 ano, 1 mês e 5 dias", f.periodoPorExtenso(400));
		assertEquals("Março", f.mesPorExtenso(3));
		assertEquals("Ana Maria", f.capitalizar("  ana  maria "));
		assertEquals("05/01/2024", f.dataComMascara(new GregorianCalendar(2024, 0, 5).getTime(), "dd/MM/yyyy"));
	}

	/** Singular e plural, "cem"/"cento", o "e" entre as classes e o "de reais" dos milhoes. */
	@Test
	public void escreveValoresPorExtenso() {
		String[][] casos = { { "1", "um real" }, { "0.01", "um centavo" }, { "0", "zero reais" },
				{ "100", "cem reais" }, { "101.10", "cento e um reais e dez centavos" },
				{ "1100", "mil e cem reais" }, { "2015", "dois mil e quinze reais" },
				{ "1000000", "um milhão de reais" },
				{ "2300415", "dois milhões, trezentos mil quatrocentos e quinze reais" },
				{ "0.999", "um real" } };
		for (String[] caso : casos) {
			assertEquals(caso[0], caso[1], new Extenso(new BigDecimal(caso[0])).toString());
		}
	}

	@Test
	public void escrevePeriodos() {
		assertEquals("nenhum dia", new PeriodoExtenso(0).toString());
		assertEquals("1 mês", new PeriodoExtenso(30).toString());
		assertEquals("1 mês e 15 dias", new PeriodoExtenso(45).toString());
		assertEquals("1 ano e 1 mês", new PeriodoExtenso(395).toString());
	}
}
