/*
 * Writes a count of days as Portuguese text in years, months and days, using 365-day years and
 * 30-day months. toString picks the largest unit that fits and hands the remainder to the helpers.
 */
package br.com.lanroren.oo.formatador;

public class PeriodoExtenso {
	
	private int dias;
	
	public PeriodoExtenso(){}
	
	public PeriodoExtenso( int dias ) {
		this.dias  = dias;
	}
	
	public Integer getDias() {
		return dias;
	}

	public void setDias( int dias ) {
		this.dias = dias;
	}
	
	public void show() {
		System.out.println( toString() );
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		
		// Exactly 365 days falls to the month branch: 12 months and 5 days.
		if( dias > 365 ) {
			processaAnos( b );
		} else if( dias > 30 ) {
			processaMeses( b );
		} else if( dias == 30 ) {
			// Exactly 30 days is written as "1 mês" rather than "30 dias".
			b.append( escreveMeses( dias/30 ) );
		} else {
			b.append( escreveDias( dias ) );
		}
		
		return b.toString();
	}
	
	private void processaMeses( StringBuilder b ) {
		b.append( escreveMeses( dias/30 ) );
		int resto = dias%30;
		if( resto > 0 ) {
			b.append( " e " ).append( escreveDias( resto ) );
		}
	}
	
	private void processaAnos( StringBuilder b ) {
		b.append( escreveAnos( dias/365 ) );
		int resto = dias%365;
		// A comma is used only when days will follow. For example, 400 days leaves 35, giving "1
		// ano, 1 mês e 5 dias", while 395 leaves 30, giving "1 ano e 1 mês".
		if( resto > 30 && resto%30 > 0 ) {
			b.append( ", " ).append( escreveMeses( resto/30 ) );
			resto = resto%30;
		} else if( resto >= 30 ) {
			b.append( " e " ).append( escreveMeses( resto/30 ) );
			resto = resto%30;
		}
		if( resto > 0 )
			b.append( " e " ).append( escreveDias( resto ));
	}
	
	private String escreveAnos( int anos ) {
		return ( anos > 1 ? anos + " anos" : anos + " ano" );
	}
	
	private String escreveMeses( int meses ) {
		return ( meses > 1 ? meses + " meses" : meses + " mês" );
	}
	
	private String escreveDias( int dias ) {
		// Zero or negative counts give "nenhum dia".
		return ( dias > 1 ? dias + " dias" : (( dias > 0 ? dias + " dia" : "nenhum dia"  )) );
	}
}
