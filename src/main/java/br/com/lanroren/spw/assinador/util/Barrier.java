/*
 * Implements a reusable barrier. Each of n threads calls hit and waits until the n-th arrives. The
 * last arrival refills the counter, advances the generation and wakes every waiting thread.
 */
package br.com.lanroren.spw.assinador.util;

public class Barrier {
	
	/**
	 * Contador das requisições
	 */
    protected int counter;     
    
    /**
     * The party count fixed by the constructor, which the counter is refilled from after each
     * release.
     */
    protected int total;
    
    /**
     * Waiters loop on this value instead of on the counter, so spurious wakeups are ignored and a
     * thread released from one round cannot be held by the next.
     */
    private int generation;
    
    public Barrier(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("A inicialização da barreira deve ser maior que zero.");
        }
        counter = n;
        total = n;
    }
    
    public synchronized void hit() throws InterruptedException {
        // For example, with n = 3 the first two callers take the counter to 2 and then 1 and wait;
        // the third takes it to 0 and releases them.
        if (--counter > 0) { // se não é o último... 
            int round = generation;
            try {
                while (round == generation) {
                    super.wait();   // ... espera 
                }
            } catch (InterruptedException e) {
                // If the thread is interrupted before the release, it gives back its arrival and
                // rethrows. If the release has already happened, it keeps the interrupt flag and
                // returns normally.
                if (round == generation) {
                    counter++;
                    throw e;
                }
                Thread.currentThread().interrupt();
            }
        } else {
            counter = total;
            generation++;
            super.notifyAll(); // acorda a todos o último libera todos da barreira
        }
    }
	
}
