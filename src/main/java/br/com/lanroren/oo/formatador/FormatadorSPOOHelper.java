/*
 * Text helpers that convert a value to case variants, dates, amounts, periods or month names. Each
 * method takes a plain Object and reads it through toString, a Number cast or SimpleDateFormat, so
 * the caller must pass a value of the type each method expects.
 */
package br.com.lanroren.oo.formatador;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class FormatadorSPOOHelper{
	
	public String maiusculo(Object o) {
		return o.toString().toUpperCase();
	}
	
	public String minusculo(Object o) {
		return o.toString().toLowerCase();
	}
	
	public String capitalizar(Object o) {
		StringBuilder b = new StringBuilder();
		// Splitting on single spaces leaves empty pieces where spaces repeat; these are skipped,
		// so "  ana  maria" becomes "Ana Maria". The rest of each word is left unchanged.
		String[] partes = o.toString().trim().split( " " );
		int c = 0;
		for( String p : partes ) {
			if( !"".equals( p ) ) {
				if( c > 0 ) b.append( " " );
				b.append( p.substring( 0, 1 ).toUpperCase() ).append( p.substring( 1  ) );
				c++;
			}
		}
		return b.toString();
	}
	
	public String dataPorExtensoPtBR(Object o) {
		// Month and weekday names come from the JVM default locale, since no Locale is given.
		SimpleDateFormat df = new SimpleDateFormat( "dd 'de' MMMM 'de' yyyy" );
		
		return df.format(o);
	} 

	public String dataComMascara(Object o, String mascara){
		SimpleDateFormat df = new SimpleDateFormat(mascara);
		
		return df.format(o);
	} 
	
	public String dataPorExtensoComDiaSemanaPtBR(Object o) {
		SimpleDateFormat df = new SimpleDateFormat( "EEEE, dd 'de' MMMM 'de' yyyy" );
		
		return df.format(o);
	} 
	
	public String valorPorExtenso(Object o) {
		// Parses the value's text, so the value must print as a plain decimal number.
		BigDecimal num = new BigDecimal(o.toString());
		String retorno = null;
		try {
			retorno = new Extenso(num).toString();
		} catch (Exception e) {
			retorno = "";
			e.printStackTrace();
		}
		return retorno;
	} 
	
	public String numeroPorExtenso(Object o) {
		BigDecimal num = new BigDecimal(o.toString());
		String retorno = null;
		try {
			String s = new Extenso(num).toString();
			// Keeps the text before the word "reais" and drops the space in front of it; if that
			// word is missing, substring throws and the empty string is returned.
			retorno = s.substring(0,s.indexOf("reais")-1);
		} catch (Exception e) {
			retorno = "";
			e.printStackTrace();
		}
		return retorno;
	} 
	
	public String periodoPorExtenso(Object o){
		PeriodoExtenso periodo = new PeriodoExtenso();
		// Only the integer part is used, so 45.9 becomes 45 days.
		periodo.setDias(new Integer(((Number)o).intValue()));
		return periodo.toString();
	}
	
	public String mesPorExtenso( Object o ) {
		Integer num = null;
		try {
			num = new Integer(((Number)o).intValue());
		} catch (Exception e) {
			// A value that is not a Number is printed back as it came in, rather than raising an
			// error.
			System.out.println( "ERRO [FormatadorSPOOHelper] : mês inválido: " + o.toString() );
			return o.toString();
		}
		String[] meses = new String[] {
			"Janeiro",
			"Fevereiro",
			"Março",
			"Abril",
			"Maio",
			"Junho",
			"Julho",
			"Agosto",
			"Setembro",
			"Outubro",
			"Novembro",
			"Dezembro"
		};
		
		// Expects 1 to 12; for example 3 becomes index 2, "Março".
		return meses[--num];
	}
}
