/*
 * Checks the static search for the last match before a position and the first match after it, on a
 * text whose full stops sit at 11 and 32.
 */
package logique;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The matches of a completion rule's regular expressions around a span.
 */
public class SemantiqueRuleTest
{
  static final String TEXT = "The cat sat. On the mat it slept. Then";

  @Test
  public void theBeginIsTheLastMatchBeforeTheSpan()
  {
    // From 20, the last full stop is at 11: true gives its start and false its end, 12; from 5
    // there is none, so the result is -1.
    assertEquals(11, SemantiqueRule.getBeginRegexp("\\.", TEXT, 20, true));
    assertEquals(12, SemantiqueRule.getBeginRegexp("\\.", TEXT, 20, false));
    assertEquals(-1, SemantiqueRule.getBeginRegexp("\\.", TEXT, 5, false));
  }

  @Test
  public void theEndIsTheFirstMatchAfterTheSpan()
  {
    // From 23, the first full stop is at 32, or 33 with false; from 34 none is left.
    assertEquals(32, SemantiqueRule.getEndRegexp("\\.", TEXT, 23, true));
    assertEquals(33, SemantiqueRule.getEndRegexp("\\.", TEXT, 23, false));
    assertEquals(-1, SemantiqueRule.getEndRegexp("\\.", TEXT, 34, true));
  }

  @Test
  public void aPatternThatDoesNotCompileFindsNothing()
  {
    // A pattern that does not compile gives -1 rather than throwing.
    assertEquals(-1, SemantiqueRule.getBeginRegexp("[a", TEXT, 20, true));
    assertEquals(-1, SemantiqueRule.getEndRegexp("[a", TEXT, 0, true));
  }
}
