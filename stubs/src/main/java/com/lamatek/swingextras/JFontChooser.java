/*
 * Stand-in for the font chooser of an outside widget library that no registry
 * serves: only the members the program calls, handing on to
 * org.drjekyll:fontchooser's FontDialog.
 */
package com.lamatek.swingextras;

import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.Font;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.drjekyll.fontchooser.FontDialog;

public class JFontChooser {

    private final Font initial;
    private Font selected;

    public JFontChooser(Font font) {
        this.initial = font;
        this.selected = font;
    }

    /**
     * Shows a modal chooser over the parent's window; cancelling keeps the
     * initial font.
     */
    public void showDialog(Component parent, String title) {
        Window owner = parent instanceof Window ? (Window) parent
                : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        FontDialog dialog = new FontDialog(owner, title, ModalityType.APPLICATION_MODAL);
        if (initial != null) {
            dialog.setSelectedFont(initial);
        }
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        selected = dialog.isCancelSelected() ? initial : dialog.getSelectedFont();
        dialog.dispose();
    }

    public Font getSelectedFont() {
        return selected;
    }
}
