/*
 * Checks three things: that Poll reads pages and their items from XML, that a question picks its
 * translation by locale and falls back to its default locale, and that unreadable XML gives null.
 */
package altavia.poll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class PollTest {

	/**
	 * One page holding an explanation, a question in French and English, and an answer in English
	 * only, followed by an empty page.
	 */
	private static final String POLL = "<poll>\n"
			+ " <page>\n"
			+ "  <explanation><translation locale=\"fr\">Merci</translation></explanation>\n"
			+ "  <question>\n"
			+ "   <translation locale=\"fr\">Quel âge avez-vous ?</translation>\n"
			+ "   <translation locale=\"en\">How old are you?</translation>\n"
			+ "  </question>\n"
			+ "  <answer><translation locale=\"en\">Ten</translation></answer>\n"
			+ " </page>\n"
			+ " <page/>\n"
			+ "</poll>";

	@Test
	void readsQuestionInFrenchAndEnglish() {
		final Poll poll = Poll.getPoll(new StringReader(POLL), "test");

		// The empty page still counts as a page.
		assertEquals(2, poll.getPages().size());
		final List<AbstractPollItem> items = poll.getPages().get(0).getItems();
		// Items keep document order: explanation, question, answer.
		assertTrue(items.get(0) instanceof Explanation);
		assertTrue(items.get(2) instanceof Answer);
		final Question question = (Question) items.get(1);
		assertEquals("Quel âge avez-vous ?", question.getTranslation(Locale.FRENCH).getMessage());
		assertEquals("How old are you?", question.getTranslation(Locale.ENGLISH).getMessage());
	}

	@Test
	void missingLocaleFallsBackToDefaultLocale() {
		final Question question = new Question(Locale.FRENCH, "Oui ?");
		question.addTranslation(Locale.ENGLISH, "Yes?");

		// German is missing, so the default locale answers, which is French from the constructor.
		assertEquals("Oui ?", question.getTranslation(Locale.GERMAN).getMessage());
		question.setDefaultLocale(Locale.ENGLISH);
		assertEquals("Yes?", question.getTranslation(Locale.GERMAN).getMessage());
		assertEquals("Oui ?", question.getTranslation(Locale.FRENCH).getMessage());
	}

	@Test
	void unreadablePollIsNull() {
		// The page is never closed, so the XML is malformed; getPoll returns null rather than
		// throwing.
		assertNull(Poll.getPoll(new StringReader("<poll><page></poll>"), "test"));
	}
}
