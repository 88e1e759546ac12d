/*
 * Runs as an endless background job that waits the cache's refresh interval and then asks the
 * cache's downloader to fetch every CRL URL it holds again. Each URL is handled on its own, so a
 * failure for one is printed and the next URL is still tried. Only an interrupt during the wait
 * ends the task.
 */
package br.com.seldetra.x509.BRyX509;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.lcr.AutoAtualizaCacheLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;

import java.net.URL;
import java.util.Enumeration;

public final class CacheRefreshTask
implements Runnable
{

	private CacheRefreshTask(AutoAtualizaCacheLCR autoAtualizaCacheLCR, byte byte0)
	{
		cache = autoAtualizaCacheLCR;
	}

	public CacheRefreshTask(AutoAtualizaCacheLCR autoAtualizaCacheLCR)
	{
		this(autoAtualizaCacheLCR, (byte) 0);
	}

	public final void run()
	{
		do
		{
			try
			{
				// The wait comes before the first refresh, so nothing is downloaded when the task
				// starts.
				Thread.sleep(AutoAtualizaCacheLCR.getRefreshInterval(cache));
				refreshAll();
			}
			catch(InterruptedException interruptedexception)
			{
				// Returning here is the only way out of the loop.
				interruptedexception.printStackTrace();
				return;
			}
		} while(true);
	}

	private synchronized void refreshAll()
	{
		Enumeration enumeration = AutoAtualizaCacheLCR.getBaixador(cache).getPontosCache();
		do
		{
			if(!enumeration.hasMoreElements()) {
                break;
            }
			URL url = (URL)enumeration.nextElement();
			try
			{
				if(AutoAtualizaCacheLCR.debugEnabled) {
                    System.out.println((new StringBuilder("Atualizando LCR: ")).append(url).toString());
                }
				// A null result means no CRL came back for this URL, and it is reported only when
				// debug output is on.
				if(AutoAtualizaCacheLCR.getBaixador(cache).baixarLCR(url) == null && AutoAtualizaCacheLCR.debugEnabled) {
                    System.out.println((new StringBuilder("N\343o foi possivel atualizar a LCR! (")).append(url).append(")").toString());
                }
			}
			catch(ExcecaoLCRNaoDefinida excecaolcrnaodefinida)
			{
				excecaolcrnaodefinida.printStackTrace();
			}
			catch(ExcecaoLCRInvalida excecaolcrinvalida)
			{
				excecaolcrinvalida.printStackTrace();
			}
			catch(ExcecaoComunicacao excecaocomunicacao)
			{
				excecaocomunicacao.printStackTrace();
			}
		} while(true);
	}

	private AutoAtualizaCacheLCR cache;
}
