package br.com.seldetra.signer.BRySignerSDK;

import br.com.seldetra.signersdk.excecoes.ExcecaoZuluTimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

//Classe que formata a data no formato Zulu Time (yyyyMMddHHmmss.SSSZ)
public final class ZuluTime {

	/**
	 * Starts at the current time. The String constructor replaces it, and the int constructor
	 * overwrites every field down to milliseconds.
	 */
	private GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	
	private ZuluTime(int year, int month, int day, int hour, int minute, int second, int milisecond)	{
		// Calendar months are zero-based, so month 12 becomes 11. This set call leaves
		// milliseconds untouched, hence the next line.
		calendar.set(year, month-1, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, milisecond);
	}
	
	private ZuluTime(String dataHoraFormatada) throws ExcecaoZuluTimeFormat	{
		/*A data formatada em Zulu é composta de
		  - Ano: yyyy = 4 digitos
		  - Mes: MM = 2 digitos
		  - Dia: dd = 2 digitos
		  - Hora: HH = 2 digitos
		  - Minuto: mm = 2 digitos
		  - Segundo: ss = 2 dígitos
		  - Milisegundos: SSS = 3 digitos
		  - O formato é: yyyyMMddHHmmss.SSSZ
		*/
		int yyyy, MM, dd, HH, mm, ss, SS;
		// Fields sit at fixed positions: 14 digits, a separator at index 14 and milliseconds at 15
		// to 17. The separator and the trailing Z at index 18 are not checked. A non-digit field
		// throws NumberFormatException rather than ExcecaoZuluTimeFormat.
		if(dataHoraFormatada.length() < 19)	{
			throw new ExcecaoZuluTimeFormat("Formato invalido, tamanho < 19");
		}
		yyyy = Integer.parseInt(dataHoraFormatada.substring(0,4));
		MM   = Integer.parseInt(dataHoraFormatada.substring(4,6));
		dd   = Integer.parseInt(dataHoraFormatada.substring(6,8));
		HH   = Integer.parseInt(dataHoraFormatada.substring(8,10));
		mm   = Integer.parseInt(dataHoraFormatada.substring(10,12));
		ss   = Integer.parseInt(dataHoraFormatada.substring(12,14));
		SS   = Integer.parseInt(dataHoraFormatada.substring(15,18));
		// MM-1 converts to the zero-based Calendar month. Milliseconds are set below.
		calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.set(yyyy, MM-1, dd, HH, mm, ss);
		calendar.set(Calendar.MILLISECOND, SS);
		
		
	}
	
	//Retorna a data no formato zulu
	private String toZuluString()	{
		return formatZulu(calendar);
	}
	
	//Faz a formatação em zulu de um GregorianCalendar
	private static String formatZulu(Calendar cal)	{
		// For years 0 to 9999 the output is always 19 characters, so it reads back through the
		// String constructor. A five-digit year makes it longer and moves every later field.
		StringBuilder zulu = new StringBuilder();
		zulu.append(padNumber(cal.get(Calendar.YEAR), 4));
		zulu.append(padNumber(cal.get(Calendar.MONTH)+1, 2));
		zulu.append(padNumber(cal.get(Calendar.DAY_OF_MONTH), 2));
		zulu.append(padNumber(cal.get(Calendar.HOUR_OF_DAY), 2));
		zulu.append(padNumber(cal.get(Calendar.MINUTE), 2));
		zulu.append(padNumber(cal.get(Calendar.SECOND), 2));
		zulu.append(".");
		zulu.append(padNumber(cal.get(Calendar.MILLISECOND), 3));
		zulu.append("Z");
		return zulu.toString();	
	}
	
	//Devolve o calendar da data em questão
	private Calendar getCalendar()	{
		return calendar;
	}
	
	//Retorna uma data formatada no padrao ZuluTime após n horas
	private String formatZuluAfterHours(int hours)	{
		// Works on a clone so this instance keeps its time. The add carries over, so 23h plus 2
		// hours gives 01h of the next day, and negative hours go back.
		GregorianCalendar tmp = (GregorianCalendar) calendar.clone();
		tmp.add(Calendar.HOUR_OF_DAY, hours); //Adiciona as horas
		return formatZulu(tmp);
	}
	
	//Retorna a data após n horas
	private Date getDateAfterHours(int hours)	{
		GregorianCalendar tmp = (GregorianCalendar) calendar.clone();
		tmp.add(Calendar.HOUR_OF_DAY, hours); //Adiciona as horas		
		return tmp.getTime();
	}
	
	//Devolve a hora
	private int getHour()	{
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	//Atualiza a hora
	private void setHour(int hour)	{
		// The calendar is lenient by default, so out-of-range values roll over: hour 25 becomes
		// 01h of the next day.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
	}
	
	//Devolve o mes (sendo janeiro = 0, fevereiro = 1, ...
	private int getMonth()	{
		return calendar.get(Calendar.MONTH);
	}
	
	//Atualiza o mês (sendo janeiro = 0, fevereiro = 1, ...)
	private void setMonth(int month)	{
		calendar.set(Calendar.MONTH, month);
	}
	
	//Devolve o milisegundo da data
	private int getMillisecond()	{
		return calendar.get(Calendar.MILLISECOND);
	}
	
	//Seta o milisegundo da data
	private void setMillisecond(int milisecond)	{
		calendar.set(Calendar.MILLISECOND, milisecond);
	}
	
	//Retorna o minuto
	private int getMinute()	{
		return calendar.get(Calendar.MINUTE);
	}
	
	//Atualiza o minuto
	private void setMinute(int minute)	{
		calendar.set(Calendar.MINUTE, minute);
	}
	
	//Retorna o segundo
	private int getSecond()	{
		return calendar.get(Calendar.SECOND);
	}
	
	//Atualiza o segundo
	private void setSecond(int second)	{
		calendar.set(Calendar.SECOND, second);
	}
	
	//Retorna o ano
	private int getYear()	{
		return calendar.get(Calendar.YEAR);
	}
	
	//Atualiza o ano
	private void setYear(int year)	{
		calendar.set(Calendar.YEAR, year);
	}
	
	//Retorna o dia 
	private int getDay()	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	//Atualiza o dia
	private void setDay(int day)	{
		calendar.set(Calendar.DAY_OF_MONTH, day);
	}
	
	//Completa o número com zeros à esquerda até o tamanho informado
	private static String padNumber(int number, int size)	{
		String prefix = String.valueOf(number);
		// Pads only and never truncates: padNumber(7, 3) gives "007", and padNumber(12345, 4)
		// gives "12345".
		while(prefix.length() < size)	{
			prefix = "0".concat(prefix);
		}
		return prefix;
	}


	
}
