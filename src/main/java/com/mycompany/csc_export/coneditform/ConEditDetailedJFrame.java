/*
 * Builds a dialog that edits the male subtitle of a conversation step and, when the line has one,
 * the female subtitle too. The constructor stacks read-only labels and one text area per subtitle
 * in a vertical panel. addSubtitle builds each area along with a Play button that passes that
 * subtitle's audio chunk to DemoForm.playPreparedAudio. Typing changes nothing in the data. Only
 * OK hands the edited texts to DemoForm.updateSubtitle, the male one first, and then disposes.
 * Cancel or closing the window disposes without writing anything back.
 */
package com.mycompany.csc_export.coneditform;

import com.mycompany.csc_export.DemoForm;
import com.mycompany.csc_export.SM_SoundFileInfo;
import com.mycompany.csc_export.con_parser.TableLine;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The detailed editor of a spoken step: the actor and the .con text, then the male subtitle and,
 * where there is one, the female subtitle, each with its own play button. It is modal, so
 * setVisible(true) returns once the user has chosen OK or Cancel.
 */
public class ConEditDetailedJFrame extends JDialog {

    public ConEditDetailedJFrame(final TableLine line) {
        // No owner frame is given, so the dialog is tied to no window, and true makes it modal.
        super((Frame) null, "Edit conversation line", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
        fieldsPanel.add(new JLabel("Actor: " + line.getActor()));
        fieldsPanel.add(new JLabel("Original: " + line.getOriginalText()));
        final JTextArea maleText = addSubtitle(fieldsPanel, "Male subtitle:", line.getLineM());
        // femaleText stays null when the line has no female subtitle, and the OK handler checks
        // for that before writing it back.
        final JTextArea femaleText = (line.getLineF() == null) ? null : addSubtitle(fieldsPanel, "Female subtitle:", line.getLineF());

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // false selects the male subtitle and true below selects the female one. The areas are
            // read only here, so edits made before Cancel are dropped.
            DemoForm.updateSubtitle(maleText.getText(), line, false);
            if (femaleText != null) {
                DemoForm.updateSubtitle(femaleText.getText(), line, true);
            }
            dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(fieldsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Adds a vertical gap, then a row with the title and a Play button, then a scrolling 4-row,
     * 50-column area seeded with the subtitle's current text. It returns the area so the OK
     * handler can read it.
     */
    private static JTextArea addSubtitle(JPanel panel, String title, final SM_SoundFileInfo subtitle) {
        JTextArea textArea = new JTextArea(subtitle.getSubCurrent(), 4, 50);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        JButton playButton = new JButton("Play");
        playButton.addActionListener(e -> DemoForm.playPreparedAudio(subtitle.getAudioChunk()));
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(new JLabel(title));
        titlePanel.add(playButton);
        JScrollPane textPane = new JScrollPane(textArea);
        // BoxLayout along Y lines children up by their X alignment, so both rows get the same left
        // alignment to keep them from shifting sideways against each other.
        titlePanel.setAlignmentX(LEFT_ALIGNMENT);
        textPane.setAlignmentX(LEFT_ALIGNMENT);
        panel.add(Box.createVerticalStrut(5));
        panel.add(titlePanel);
        panel.add(textPane);
        return textArea;
    }
}
