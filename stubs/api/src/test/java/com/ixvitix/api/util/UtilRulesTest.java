package com.ixvitix.api.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalTime;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class UtilRulesTest {

    @Test
    void stringRules() {
        assertEquals("...c/d", StringUtils.abbreviateStart("/a/b/c/d", "...", 6));
        assertEquals("/a/b", StringUtils.abbreviateStart("/a/b", "...", 6));
        assertEquals("1, 2, 3, ... (+2 more)", StringUtils.joinWithEllipsisAndRemainder(Arrays.asList(1, 2, 3, 4, 5), 3));
        assertEquals("1, 2", StringUtils.joinWithEllipsisAndRemainder(Arrays.asList(1, 2), 2));
        assertEquals("a<br>b<br>...", StringUtils.joinWithCutoff(Arrays.asList("a", "b", "c"), "<br>", "<br>", 2, "..."));
        assertEquals("\"a;\"\"b\"\"\"", StringUtils.escapeForCsv("a;\"b\"", ";"));
        assertEquals("a,b", StringUtils.escapeForCsv("a,b", ";"));
    }

    @Test
    void formatRules() {
        FormattedFileSize kb = FormatUtils.formatFileSize(1536);
        assertEquals("1.5 KB", kb.getSizeString());
        assertEquals(FileSizeUnit.KILOBYTE, kb.getUnit());
        assertEquals("1023 B", FormatUtils.formatFileSizeToString(1023));
        assertEquals("2 GB", FormatUtils.formatFileSizeToString(2L << 30));
        assertEquals("1 h 2 min", FormatUtils.getNiceRemainingTime(3725, 2));
        assertEquals("1 h 5 s", FormatUtils.getNiceRemainingTime(3605, 3));
        assertEquals("0 s", FormatUtils.getNiceRemainingTime(-4, 3));
        assertEquals("100:01:05", FormatUtils.formatTimecodeFromSeconds(-(100 * 3600 + 65)));
        assertEquals("-05", FormatUtils.formatWithAtLeastTwoDigits(-5, false, false));
        assertEquals("59.94", FormatUtils.formatGenlockFrequency(59.94));
        assertEquals(0.3, MathUtils.round(0.1 + 0.2, 12));
    }

    @Test
    void codePointRules() {
        String loneSurrogate = "a\uD800b";
        assertFalse(CodePointUtils.validateCommonIssuesUTF16LE(loneSurrogate));
        assertEquals("ab", CodePointUtils.sanitizeCommonIssuesUTF16LE(loneSurrogate));
        assertTrue(CodePointUtils.validateCommonIssuesUTF16LE("\uD83D\uDE00 ok"));
        assertFalse(CodePointUtils.validateStringFor("a\nb", true, true, true));
        assertTrue(CodePointUtils.validateStringFor("a\nb", true, true, false));
        assertFalse(CodePointUtils.validateStringFor("a\u0007b", true, true, false));
    }

    @Test
    void timeRules() {
        assertEquals(LocalTime.of(10, 30), TimeUtils.getNextHalfHour(LocalTime.of(10, 7)));
        assertEquals(LocalTime.of(11, 0), TimeUtils.getNextHalfHour(LocalTime.of(10, 30)));
        assertEquals(LocalTime.MIDNIGHT, TimeUtils.getNextHalfHour(LocalTime.of(23, 45)));
        assertThrows(ArithmeticException.class, () -> TimeUtils.secondsToNanos(Long.MAX_VALUE / 10));
    }

    @Test
    void uninterruptibleSleepKeepsInterruptQuietOneSwallowsIt() {
        Thread.currentThread().interrupt();
        long start = System.nanoTime();
        ApiUtils.uninterruptibleSleep(30);
        assertTrue(System.nanoTime() - start >= 30_000_000L);
        assertTrue(Thread.interrupted());
        Thread.currentThread().interrupt();
        ApiUtils.quietUninterruptibleSleep(1);
        assertFalse(Thread.interrupted());
    }
}
