/*
 * Static helpers for the upload code: status and dialog texts as enums, byte sizes formatted for
 * display, opening a file with the desktop's default program, small Swing layout helpers, and
 * copying a stream to a file. Nothing keeps state except constants and one shared number format.
 */
package br.com.lanroren.sider.upload.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UploadUtil {

	/**
	 * toString returns the stored text, so a constant can be passed straight in as a dialog label,
	 * title or message.
	 */
	public enum JanelaAtencao {
		OPT_SIM("Sim"), OPT_NAO("Não"),
		MSG("Confirma a desistência do arquivo anteriormente enviado?"),
		MSG_PLURAL("Confirma a desistência dos arquivos anteriormente enviado?"),
		TITULO("Atenção");

		private String str;

		JanelaAtencao(String str){
			this.str = str;
		}

		@Override
		public String toString(){
			return this.str;
		}

	}

	/**
	 * Each status pairs the text shown to the user with a second name returned by getJs. ENVIANDO
	 * and TRANSFERINDO share the same text.
	 */
	public enum TipoEnvio
	{
		SUCESSO("Envio concluído", "setInfoArquivoConcluido"),
		ENVIANDO("Enviando", "setInfoArquivoEnviando"),
		ERRO("Ocorreu um erro durante o envio", "setInfoArquivoErro"),
		EXCEDIDO("Tamanho limite excedido", "setInfoArquivoExcedido"),
		SUCESSO_SELECAO("Marcado para envio com sucesso", "setInfoArquivoMarcadoEnvio"),
		TRANSFERINDO("Enviando", "setInfoProgresso");

		private String situacao;
		private String js;


		TipoEnvio(String situacao, String js)
		{
			this.situacao = situacao;
			this.js = js;
		}

		public String getSituacao()
		{
			return this.situacao;
		}

		public String getJs() {
			return js;
		}

	}

	private static final Integer BYTES = 1024;
	/**
	 * 1024 × 1024 = 1,048,576.0 bytes per megabyte.
	 */
	public static final Double MEGABYTES = BYTES.doubleValue() * BYTES.doubleValue();
	/**
	 * Two decimals with digit grouping, and the separators follow the default locale.
	 */
	private static DecimalFormat DF = new DecimalFormat("#,##0.00");

	public static String PREFFIX = "FileUpload";
	public static String SUFFIX = ".tmp";

	public static void getRuntimeExec(String arquivo)
	{
		String os = System.getProperty("os.name").toLowerCase();

		// Recuperar o SO atual
		boolean ehWindows = os.contains("win");
		boolean ehLinux = os.contains("nux") || os.contains("nix");
		boolean ehMac = os.contains("mac");

		// Valida o SO
		if (!ehWindows &&
				!ehLinux &&
				!ehMac){
			// An unrecognised system fails here, before any process is started.
			throw new RuntimeException("Não foi possível encontrar o sistema operacional (" + os + ").");
		}

		try
		{
			// Instanciar o runtime com a chamada correspondente.
			if (ehWindows)
			{
				// cmd /c hands the name to the Windows shell, which opens it with its associated
				// program. The started process is not waited for.
				Runtime.getRuntime().exec(new String[]{"cmd", "/c", arquivo});
			}
			else if (ehLinux)
			{
				Runtime.getRuntime().exec(new String[]{"xdg-open", arquivo});
			}
			else if (ehMac)
			{
				Runtime.getRuntime().exec(new String[]{"/usr/bin/open", arquivo});
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Erro ao abrir arquivo " + arquivo, ex);
		}
	}

	public static String getNomeTamanho(String nome, int tamanho)
	{
		return nome.concat(" (").concat(getTamanho(tamanho))
				.concat(") ");
	}

	public static String getMaximoPermitido(String vlExtensao, int tamanhoMaximoArquivo)
	{
		return "O tamanho máximo permitido para o tipo de arquivo " + vlExtensao
				+ " é ".concat(getTamanho(tamanhoMaximoArquivo));

	}

	public static String getMaximoPermitido(int tamanhoMaximoArquivo)
	{
		return "O tamanho máximo permitido por arquivo é ".concat(getTamanho(tamanhoMaximoArquivo));
	}

	/**
	 * Sizes under 1 MB are shown in whole KB, truncated, and sizes under 1 KB in bytes. For
	 * example, 500 gives 500 bytes, 1536 gives 1 KB (1536/1024 = 1), and 3,145,728 gives 3.00 MB.
	 */
	public static String getTamanho(int tamanho)
	{
		Double div = tamanho / MEGABYTES;
		if(div.intValue() <= 0)
		{
			Integer divBytes = tamanho / BYTES;
			if(divBytes <= 0)
			{
				return tamanho +
						" " + "bytes";
			}

			return divBytes +
					" " + "KB";
		}

		return DF.format(div) +
				" " + "MB";
	}

	public static JPanel getPanelWithComponents(JComponent[] components,
			int orientation)
	{

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BoxLayout(panel, orientation));
		for (int i = 0; i < components.length; i++)
		{
			panel.add(components[i]);
			if (orientation == BoxLayout.X_AXIS)
			{
				panel.add(Box.createHorizontalStrut(2));
			}
			else
			{
				panel.add(Box.createVerticalStrut(10));
			}
		}

		// Adiciona um glue indicando espaçamento e alinhamento da direção.
		panel.add(Box.createGlue());

		return panel;
	}

	public static Component setFixedSized(Component component, int width, int height)
	{
		// Setting preferred, minimum, maximum and current size to one value keeps layouts such as
		// BoxLayout from stretching or shrinking the component.
		component.setPreferredSize(new Dimension(width, height));
		component.setMinimumSize(new Dimension(width, height));
		component.setMaximumSize(new Dimension(width, height));
		component.setSize(new Dimension(width, height));
		return component;
	}

	/**
	 * Writes the stream into the file, replacing any existing content. Both the stream and the
	 * file are closed even on failure, so the caller must not reuse the stream.
	 */
	public static void criarArquivoEmDisco(File arquivoOriginal, InputStream inputStream) throws IOException
	{
		OutputStream out = null;

		byte[] buffer = new byte[1 * MEGABYTES.intValue()];

		try
		{
			out = new FileOutputStream(arquivoOriginal);

			// read returns -1 at end of stream, and only the n bytes actually read are written.
			for (int n = 0; -1 != (n = inputStream.read(buffer));)
			{
				out.write(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (Exception e)
			{
			}
			// Errors on closing are ignored, so a failed close neither skips the other close nor
			// hides the copy's own exception.
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
			}
		}

	}

	public static String getPercentual(double valor)
	{
		BigDecimal bigDecimal = new BigDecimal(valor);
		bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);

		// intValue drops the fraction, so 57.9 becomes 57%.
		return String.valueOf(bigDecimal.intValue()).concat("%");
	}

}
