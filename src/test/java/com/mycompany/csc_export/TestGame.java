package com.mycompany.csc_export;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a copy of the made-up game folder, the program's options back at their defaults,
 * and ways to reach the windows, dialogs and the shared clip.
 */
final class TestGame {

    private TestGame() {
    }

    /** Copies stubs/game into dir and returns the path of its SchemaMetafile_HardDrive.csc. */
    static String copy(Path dir) throws IOException {
        Path source = Paths.get("stubs", "game");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, dir.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir.resolve("SchemaMetafile_HardDrive.csc").toString();
    }

    static void resetOptions() {
        MainClass.Options.outputCSC = false;
        MainClass.Options.outputXML = false;
        MainClass.Options.outputTXT = false;
        MainClass.Options.printUsage = false;
        MainClass.Options.editForm = false;
        MainClass.Options.missionForm = false;
        MainClass.Options.detailed = false;
        MainClass.Options.processAudioDVDs = false;
        MainClass.Options.encoding = Charset.defaultCharset().displayName();
        MainClass.Options.importFile = null;
        MainClass.Options.importFileLang = 0;
        MainClass.Options.rearrangeTags = false;
        MainClass.Options.referenceFile = null;
    }

    static void flushEvents() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Disposes of every window, without DemoForm.removeWindow, which would end the program. */
    static void disposeAll() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    static <T extends Frame> List<T> frames(Class<T> type) {
        return Arrays.stream(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isShowing())
                .map(type::cast).collect(Collectors.toList());
    }

    /** The first component of the type, inside the container, that the test accepts. */
    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && test.test((T) c)) return (T) c;
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Component> T named(Container container, Class<T> type, String name) {
        return find(container, type, c -> name.equals(c.getName()));
    }

    static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Once a window of the type shows, runs the action on it on the event thread. */
    static void whenShown(Class<? extends Window> type, Consumer<Window> action) {
        Thread answer = new Thread(() -> {
            try {
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows()) {
                        if (type.isInstance(w) && w.isShowing()) {
                            SwingUtilities.invokeLater(() -> action.accept(w));
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** A click on a table cell, as the mouse gives it, dispatched on the event thread. */
    static void click(JTable table, int row, int column, int count, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            table.changeSelection(row, column, false, false);
            java.awt.Rectangle cell = table.getCellRect(row, column, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, count, false, button));
        });
    }

    /** The frame length of the clip that is open on the default mixer, or -1. */
    static long openClipFrames() {
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
                if (line instanceof Clip && line.isOpen()) return ((Clip) line).getFrameLength();
            }
        }
        return -1;
    }
}
