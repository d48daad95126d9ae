/*
 * Prints the text-area content as wrapped lines on one page. A button click records the text and
 * starts a background thread running run(). That thread shows the page-setup and print dialogs,
 * then prints with this object as the Printable. If a dialog throws, it prints with the default
 * format instead. When done it restores the button's colour, re-enables the action and records a
 * print statistic.
 */
package altavia.speech.gui.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.AttributedString;
import java.text.DecimalFormat;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;

import altavia.speech.gui.MainController;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Execute print job on the selected printer
 */
public class TextPrintAction extends AbstractAction implements Printable,
		Pageable, Runnable {

	private static final long serialVersionUID = 1L;

	/**
	 * logging
	 */
	private static final Log LOG = LogFactory.getLog(TextPrintAction.class);

	/**
	 * the button to change background color
	 */
	private transient HandiButton source;

	/**
	 * The text to be printed
	 */
	private transient String text;

	/**
	 * Leaves source null, so setMainButton must be called before actionPerformed or run, because
	 * both dereference source.
	 */
	public TextPrintAction() {
	};

	/**
	 * Constructor
	 * 
	 * @param source
	 */
	public TextPrintAction(final HandiButton source) {
		setMainButton(source);
	};

	/**
	 * Registering this as the button's action makes each click call actionPerformed.
	 */
	public void setMainButton(final HandiButton source) {
		this.source = source;
		source.setAction(this);
	}

	/*
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Preferences prefs = Preferences
				.userNodeForPackage(AbstractHandiMouseListener.class);
		final Color color = Colors.getColor(prefs, "click", Colors.CLICKED);
		// The button keeps this click colour until run restores its original background when the
		// job ends.
		source.setBackground(color);
		/*
		 * retrieve Text
		 */

		this.text = MainController.getController().getText().getTextArea()
				.getText();
		// Null or empty text starts no thread. Otherwise printing runs on its own thread so the
		// dialogs and the job do not block the caller.
		if ((text != null) && !"".equals(text)) {
			new Thread(this, "print").start();
		}
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Disabling the action while the job runs keeps a second click from starting another
		// print; it is re-enabled at the end of run.
		setEnabled(false);
		final PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setJobName("DonnerLaParole");
		String status = "lanc\u00ef\u00bf\u00bde";
		try {
			// page setup
			
			final PageFormat pf = printerJob.pageDialog(printerJob
					.defaultPage());
			LOG.info("chose format " + toString(pf));

			// validatePage adjusts the chosen format to what the printer supports before it is
			// paired with this Printable.
			printerJob.setPrintable(this, printerJob.validatePage(pf));
			// printDialog returns false when the user cancels, and then nothing is printed.
			if (printerJob.printDialog()) {
				try {
					printerJob.print();
				} catch (final PrinterException e) {
					status = "\u00ef\u00bf\u00bdchou\u00ef\u00bf\u00bde";
				}
			} else {
				status = "annul\u00ef\u00bf\u00bde";
			}
		} catch (final RuntimeException eee) {
			// Any RuntimeException raised by the dialogs or by the first print() lands here. A
			// second attempt then prints without dialogs, using the default page format.
			LOG.info("impossible to choose the printer settings, launch print on the default printer", eee);
			// print on default printer
			try {
				printerJob.setPrintable(this);
				printerJob.print();
			} catch (final PrinterException e) {
				status = "\u00ef\u00bf\u00bdchou\u00ef\u00bf\u00bde";
			}
		}
		LOG.info("impression " + status);
		source.setBackground(source.getOriginal());
		setEnabled(true);
		Stats.getStats().addItem("print", new String[0]);
	}

	/**
	 * Only one page is reported, however long the text is; print also accepts only index 0.
	 */
	public int getNumberOfPages() {
		return 1;
	}

	public PageFormat getPageFormat(final int pageIndex) {
		final PageFormat pf = new PageFormat();
		pf.getPaper().setImageableArea(0.0, 0.0, pf.getPaper().getWidth(),
				pf.getPaper().getHeight());
		return pf;
	}

	public Printable getPrintable(final int pageIndex) {
		return this;
	}

	/**
	 * The whole text is laid out on every call, with the pen starting 10 points right of and below
	 * the imageable origin.
	 */
	public int print(final Graphics g, final PageFormat pf, final int pageIndex)
			throws PrinterException {
		final Graphics2D g2d = (Graphics2D) g;
		g2d.translate(pf.getImageableX(), pf.getImageableY());

		if (text != null) {
			Point2D.Double pen = new Point2D.Double(10, 10);

			// 15 points come off the width: 10 for the left pen offset and 5 for a right margin.
			// For example, an imageable width of 468 pt wraps lines at 453 pt.
			final double wrappingWidth = pf.getImageableWidth() - 15.0;

			final AttributedString style = new AttributedString(text);
			final Font font = MainController.getController().getText().getTextArea().getFont();
			style.addAttribute(TextAttribute.FONT, font, 0, text.length());

			final LineBreakMeasurer lbm = new LineBreakMeasurer(style
					.getIterator(), new FontRenderContext(null, true, true));

			while (lbm.getPosition() < style.getIterator().getEndIndex()) {
				final TextLayout nextLayout = lbm
						.nextLayout((float) wrappingWidth);
				// Adding the ascent first moves the pen to the baseline where the line is drawn.
				// Adding descent plus leading afterwards moves it to the top of the next line.
				pen.y += nextLayout.getAscent();
				nextLayout.draw(g2d, (float) pen.x, (float) pen.y);
				pen.y += nextLayout.getDescent() + nextLayout.getLeading();
			}

		}
		// Drawing happens whatever the index, but only page 0 returns PAGE_EXISTS. For later
		// indexes NO_SUCH_PAGE tells the print job to stop.
		int ret = Printable.NO_SUCH_PAGE;
		if (pageIndex == 0) {
			ret = Printable.PAGE_EXISTS;
		}
		return ret;
	}

	/**
	 * A debugging facility
	 * 
	 * @param page
	 *            page format
	 * @return string representation of the page format in cm
	 */
	private String toString(final PageFormat page) {
		final StringBuffer sb = new StringBuffer(70);
		sb.append("Format[");
		switch (page.getOrientation()) {
		case PageFormat.PORTRAIT:
			sb.append("Portrait");
			break;
		case PageFormat.LANDSCAPE:
			sb.append("Paysage");
			break;
		case PageFormat.REVERSE_LANDSCAPE:
			sb.append("Paysage Invers\u00ef\u00bf\u00bd");
			break;
		default:
			break;
		}
		// conversion from points (1/72 inch) to cm
		final double pageWidth = page.getWidth() * 2.54 / 72.0;
		final double pageHeight = page.getHeight() * 2.54 / 72.0;
		final double imageableWidth = page.getImageableWidth() * 2.54 / 72.0;
		final double imageableHeight = page.getImageableHeight() * 2.54 / 72.0;
		final double imageableX = page.getImageableX() * 2.54 / 72.0;
		final double imageableY = page.getImageableY() * 2.54 / 72.0;

		sb.append(";page=[");
		// numberFormat prints at most two decimals and drops trailing zeros, so 2.50 becomes
		// "2.5".
		sb.append(numberFormat.format(pageWidth));
		sb.append('-');
		sb.append(numberFormat.format(pageHeight));
		sb.append("];marges=[");
		sb.append("haut=");
		sb.append(numberFormat.format(page.getImageableY() * 2.54 / 72.0));
		sb.append(";gauche=");
		sb.append(numberFormat.format(page.getImageableX() * 2.54 / 72.0));
		sb.append(";bas=");
		// The bottom margin is the page height minus the imageable height and the top offset. The
		// right margin is worked out the same way from the widths.
		sb.append(numberFormat.format(pageHeight
				- (imageableHeight + imageableY)));
		sb.append(";droite=");
		sb.append(numberFormat.format(pageWidth
				- (imageableWidth + imageableX)));
		sb.append("]]");
		return sb.toString();
	}

	/**
	 * number format
	 */
	private final DecimalFormat numberFormat = new DecimalFormat("0.##");

}
