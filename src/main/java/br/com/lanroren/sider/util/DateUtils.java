package br.com.lanroren.sider.util;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * Datas correntes e formatacao usadas pelos servicos.
 */
public class DateUtils {

	private static final ZoneId AMERICA_SAO_PAULO = ZoneId.of("America/Sao_Paulo");

	/**
	 * Data e hora de agora no horario de Sao Paulo, seja qual for o fuso da maquina: os campos
	 * da data (dia, hora...) sao os do relogio de Sao Paulo.
	 */
	public static Date todayAmericaSaoPaulo() {
		return Date.from(LocalDateTime.now(AMERICA_SAO_PAULO).atZone(ZoneId.systemDefault()).toInstant());
	}

	public static Date today() {
		return new Date();
	}

	public static java.sql.Date todaySql() {
		return new java.sql.Date(System.currentTimeMillis());
	}

	public static Date addDays(Date data, int dias) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.add(Calendar.DAY_OF_MONTH, dias);
		return cal.getTime();
	}

	/**
	 * Formata a data com o padrao do SimpleDateFormat.
	 */
	public static String parse(Date data, String pattern) {
		return new SimpleDateFormat(pattern).format(data);
	}

	public static int getYear(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.get(Calendar.YEAR);
	}
}
