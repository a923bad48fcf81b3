package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrackSubtitleTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private TrackSubtitle track(String name, String text, String charset) throws IOException {
        File file = dir.newFile(name);
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
        return new TrackSubtitle(file);
    }

    /** Each format's cue shows from its start up to (not at) its end; the extension picks the parser. */
    @Test
    public void parsersShowCuesInTheirTime() throws IOException {
        TrackSubtitle srt = track("a.srt", "1\n01:02:03,400 --> 01:02:05,000\nFirst line\nsecond\n\n"
                + "2\n01:02:06,000 --> 01:02:07,000\nNext\n", "US-ASCII");
        assertEquals("", srt.getTimedSub(3723399));
        assertEquals("First line\nsecond\n", srt.getTimedSub(3723400));
        assertEquals("", srt.getTimedSub(3725000));
        assertEquals("Next\n", srt.getTimedSub(3726500));

        TrackSubtitle ass = track("a.ass", "[Events]\n"
                + "Dialogue: 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,Hello, world\n"
                + "Dialogue: 0,0:00:04.00,0:00:05.00,Sign,,0,0,0,,Not shown\n", "UTF-8");
        assertEquals("", ass.getTimedSub(1499));
        assertEquals("Hello, world", ass.getTimedSub(1500));
        assertEquals("", ass.getTimedSub(4500));

        TrackSubtitle smi = track("a.smi", "<SAMI><BODY>\n<SYNC Start=1000><P Class=ENCC>\nOne\n"
                + "<SYNC Start=2000><P Class=ENCC>\nTwo\n<SYNC Start=3000><P Class=ENCC>\nThree\n"
                + "<SYNC Start=4000><P Class=ENCC>\n&nbsp;\n</BODY></SAMI>\n", "UTF-8");
        assertEquals("One", smi.getTimedSub(1500));
        assertEquals("Two", smi.getTimedSub(2500));
        assertEquals("Three", smi.getTimedSub(3500));

        TrackSubtitle sub = track("a.sub", "{100}{250}Hello there\n", "UTF-8");
        assertEquals("Hello there", sub.getTimedSub(1000));
        assertEquals("", sub.getTimedSub(2500));

        assertNull(track("a.txt", "1\n00:00:01,000 --> 00:00:02,000\nx\n", "UTF-8").getTrack());
    }

    /** A non-UTF-8 file's charset is found; text with nothing to tell falls back to UTF-8. */
    @Test
    public void charsetIsDetected() throws IOException {
        File ru = dir.newFile("ru.srt");
        Files.write(ru.toPath(), "Привет, как дела? Всё хорошо, спасибо. Мы едем домой завтра утром."
                .getBytes(Charset.forName("windows-1251")));
        assertEquals("WINDOWS-1251", TrackSubtitle.detectCharset(ru));
        File plain = dir.newFile("plain.srt");
        Files.write(plain.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nplain\n".getBytes(Charset.forName("US-ASCII")));
        assertEquals("UTF-8", TrackSubtitle.detectCharset(plain));
    }
}
