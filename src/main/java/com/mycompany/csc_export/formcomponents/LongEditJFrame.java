/*
 * Edits one subtitle text and hands it back through getText. The field starts as the given text
 * and is replaced only when OK is pressed. After setVisible returns, getText therefore gives the
 * edited text on OK, and the starting text on Cancel or when the window is closed.
 */
package com.mycompany.csc_export.formcomponents;

import com.mycompany.csc_export.DemoForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The long-edit form for one subtitle, with the original text beside it when there is one. It is
 * modal, so setVisible(true) returns once the user has chosen OK or Cancel.
 */
public class LongEditJFrame extends JDialog {
    private String text;

    public LongEditJFrame(Object text, Object original) {
        super((Frame) null, "Edit subtitle", true);
        // The cast throws ClassCastException when the caller passes anything other than a String.
        this.text = (String) text;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        final JTextArea textArea = new JTextArea(this.text, 8, 40);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // One row with any number of columns and a 5-pixel gap, so the original's area sits to the
        // right of the editor.
        JPanel textPanel = new JPanel(new GridLayout(1, 0, 5, 0));
        textPanel.add(new JScrollPane(textArea));
        if (original != null && !original.toString().isEmpty()) {
            JTextArea originalArea = new JTextArea(original.toString(), 8, 40);
            originalArea.setLineWrap(true);
            originalArea.setWrapStyleWord(true);
            originalArea.setEditable(false);
            textPanel.add(new JScrollPane(originalArea));
        }
        // The width is 400 pixels per shown area: 400 for the editor alone, 800 with the original
        // beside it.
        textPanel.setPreferredSize(new Dimension(textPanel.getComponentCount() * 400, 200));

        JButton playButton = new JButton("Play");
        // DemoForm has loaded the line's sound into the clip before opening this form.
        playButton.addActionListener(e -> DemoForm.playPreparedAudio());
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // Only OK stores the area's text; Cancel and closing leave the field as it was passed
            // in.
            this.text = textArea.getText();
            dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(playButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(textPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    public String getText() {
        return text;
    }
}
