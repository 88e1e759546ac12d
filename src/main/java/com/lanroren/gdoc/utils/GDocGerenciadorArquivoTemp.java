/*
 * Creates temporary files in a gdoctemp folder under the working directory and deletes them once
 * their lifetime has passed. A single lazily built instance starts a background thread that wakes
 * every 300 seconds and scans the folder. Any file not registered in tempoVidaArquivos, or whose
 * last-modified time plus its lifetime has passed, is deleted and unregistered. crieArquivoTemp
 * and realizeLimpeza synchronize on the instance, so a new file is always registered before a scan
 * can see it. desligar ends the loop.
 */
package com.lanroren.gdoc.utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Possui um thread em execucao para a limpeza dos arquivos que expiraram.
 */
public class GDocGerenciadorArquivoTemp {
	public static final int INTERVALO_LIMPEZA_DEFAULT = 300;
	public static final int TEMPO_VIDA_DEFAULT = 60;
	private Logger logger = Logger.getLogger(GDocGerenciadorArquivoTemp.class
			.getName());
	public static GDocGerenciadorArquivoTemp gDocGerenciadorArquivoTemp;
	/**
	 * Keyed by absolute path, with the lifetime in seconds; unregistered files in the folder, such
	 * as ones left by an earlier run, are deleted on the next pass.
	 */
	public Map<String, Integer> tempoVidaArquivos = new HashMap<String, Integer>();
	private Thread threadLimpeza = new Thread(new Runnable() {
		@Override
		public void run() {
			loopLimpeza();
		}
	}, "GDocGerenciadorArquivoTemp-limpeza");
	private File diretorioTemp;
	private boolean ligado;

	public static synchronized GDocGerenciadorArquivoTemp getInstance() {
		if (gDocGerenciadorArquivoTemp == null) {
			gDocGerenciadorArquivoTemp = new GDocGerenciadorArquivoTemp();
		}
		return gDocGerenciadorArquivoTemp;
	}

	private GDocGerenciadorArquivoTemp() {
		// The thread starts as soon as the singleton is built, so the first cleanup runs 300
		// seconds after the first getInstance call.
		threadLimpeza.start();
	}

	/**
	 * Crie um arquivo temporario com tempo de vida TEMPO_VIDA_DEFAULT.
	 * 
	 * @return File arquivo.
	 */
	public File crieArquivoTemp(String extensao) throws IOException {
		return crieArquivoTemp(extensao, TEMPO_VIDA_DEFAULT);
	}

	/**
	 * Crie um arquivo temporario com o tempo de vida informado.
	 * 
	 * @param String
	 *            extensao
	 * @param int
	 *            tempoDeVida
	 * @return File arquivo
	 */
	public synchronized File crieArquivoTemp(String extensao, int tempoDeVida)
			throws IOException {
		File f = File.createTempFile("GDocTempFile", extensao,
				getDiretorioTemp());
		tempoVidaArquivos.put(f.getAbsolutePath(), tempoDeVida);
		return f;
	}

	public File getDiretorioTemp() {
		if (diretorioTemp == null) {
			diretorioTemp = new File(
					System.getProperty("user.dir") + File.separator + "gdoctemp");
		}
		// Checked on every call, so the folder is recreated if something deletes it while the
		// program runs.
		if ((!diretorioTemp.exists()) && (!diretorioTemp.mkdirs())) {
			throw new RuntimeException("Erro ao criar diretorio para arquivos temporarios");
		}
		return diretorioTemp;
	}

	private void loopLimpeza() {
		ligado = true;
		while (ligado) {
			try {
				Thread.sleep(INTERVALO_LIMPEZA_DEFAULT * 1000l);
			} catch (InterruptedException e) {
				// After an interrupt the body still runs one last realizeLimpeza before the while
				// condition ends the loop.
				ligado = false;
			}
			try {
				realizeLimpeza();
			} catch (Exception e) {
				logger.warning("Ocorreu um erro durante a limpeza periodica de arquivos temporarios");
				e.printStackTrace();
			}
		}
	}

	public void desligar() {
		ligado = false;
		threadLimpeza.interrupt();
	}

	private synchronized void realizeLimpeza() {
		for (File file : getDiretorioTemp().listFiles()) {
			Integer tempoDeVida = tempoVidaArquivos.get(file.getAbsolutePath());
			// Example: with a lifetime of 60 and a file last modified at time T, the file is
			// deleted on the first pass that runs after T plus 60 seconds.
			if ((tempoDeVida == null) || expirouTempoDeVida(file, tempoDeVida)) {
				if (file.delete()) {
					tempoVidaArquivos.remove(file.getAbsolutePath());
				} else {
					logger.warning(("Nao foi possivel excluir o arquivo temporario" + file
							.getAbsolutePath()));
				}
			}
		}
	}

	private boolean expirouTempoDeVida(File f, int tempoDeVida) {
		// The 1000L literal makes the product a long, so large lifetimes in seconds do not
		// overflow int.
		long validadeArquivo = f.lastModified() + tempoDeVida * 1000L;
		if (validadeArquivo < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

}
