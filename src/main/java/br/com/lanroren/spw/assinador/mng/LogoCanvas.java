/*
 * AWT canvas that draws one image with a 4-pixel margin on every side, so its size is the image
 * size plus 8 in each dimension.
 */
package br.com.lanroren.spw.assinador.mng;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class LogoCanvas extends Canvas {
    
    private static final long serialVersionUID = -2657975689219754907L;
    private Image logoimage;

    public LogoCanvas(final Image i) {
        // For example, a 100x50 image gives a 108x58 canvas. An image that has not loaded reports
        // -1, which gives 7 instead.
        setSize(i.getWidth(this) + 8, i.getHeight(this) + 8);
        this.logoimage = i;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(this.logoimage.getWidth(this) + 8, this.logoimage.getHeight(this) + 8);
    }

    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    @Override
    public void paint(final Graphics g) {
        g.drawImage(this.logoimage, 4, 4, this);
    }
}
