package br.com.lanroren.sider.upload;

/*
 * Thread que da o feedback visual de que o upload ainda está em execução.
 */
public class FeedbackThread extends Thread {

    // define se a animacão de feedback visual está sendo executada
    private volatile boolean progressOn = true;

    // sequência de caracteres a serem exibidos durante o upload
    private final String[] progress = {"-", "\\", "|", "/"};

    // modal de upload
    private Upload upload;

    /**
     * Construtor padrão.
     *
     * @param upload Upload que recebe o status
     */
    public FeedbackThread(Upload upload) {
        super();
        this.upload = upload;
    }

    @Override
    public void run() {
        // progressOn starts as true; a setProgressOn(false) made before start ends the loop at
        // once.
        int progressCycle = 0;
        // este laço é executado enquanto progressOn for true
        try {
            // Checked once per 250 ms cycle, so stopping can take up to about 250 ms.
            while (progressOn) {
                upload.setTextStatus(progress[progressCycle]);
                progressCycle++;
                // Cycles through indexes 0 to 3, wrapping after "/".
                if (progress.length == progressCycle) {
                    progressCycle = 0;
                }
                try {
                    // Interrupts are ignored; only progressOn ends the loop.
                    Thread.sleep(250);
                } catch (InterruptedException ie) {
                }
            }
        } finally {
            // Runs on any exit, so the status text is always cleared.
            upload.setTextStatus("");
        }
    }

    /**
     * Método que controla a execução da animação de feedback
     * param uploaded true para manter a animação, false para encerrá-la
     */
    public void setProgressOn(boolean uploaded) {
        this.progressOn = uploaded;
    }
}
