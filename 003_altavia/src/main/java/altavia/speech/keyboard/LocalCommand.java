/*
 * LocalCommand is a command that runs an executable, kept as the command text, with a list of
 * LocalArgument children, limited to the operating system named in os. execute resolves that name
 * to an Os constant and hands the command to it only when the constant matches the current system.
 * Arguments are managed through the inherited add and remove helpers and the addChild, removeChild
 * and getChildren overrides.
 */
package altavia.speech.keyboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalCommand extends Command implements Serializable {

	private static final Log LOG = LogFactory.getLog(LocalCommand.class);

	private static final long serialVersionUID = -1558821131801551490L;

	private String os;

	private List<LocalArgument> arguments = new ArrayList<LocalArgument>();

	public String getOs() {
		return this.os;
	}

	/**
	 * Matches the os text by name, ignoring case; null or an unknown name gives Os.ALL.
	 */
	public Os getOsType() {
		Os result = Os.ALL;
		for (final Os type : Os.values()) {
			if (type.name()
					.equalsIgnoreCase(this.os)) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * Stores the constant's name; a null Os throws NullPointerException here.
	 */
	public void setOs(final Os os) {
		setOs(os.name());
	}

	@Deprecated
	public void setOs(final String os) {
		if (!equals(this.os,
				os)) {
			final String oldOs = this.os;
			this.os = os;
			firePropertyChange("os", oldOs, os);
		}
	}

	@Deprecated
	public void setExecutable(final String executable) {
		setText(executable);
	}

	/**
	 * The executable is stored as the command text, so setText and setExecutable change the same
	 * value.
	 */
	public String getExecutable() {
		return getText();
	}

	public void addArgument(final LocalArgument argument) {
		add(argument, this.arguments, "argument");
	}

	public void removeArgument(final LocalArgument argument) {
		remove(argument, this.arguments, "argument");
	}

	public List<LocalArgument> getArguments() {
		return this.arguments;
	}

	@Override
	public <T extends BoardItem> void addChild(final T child) {
		if (child instanceof LocalArgument) {
			addArgument((LocalArgument) child);
		} else {
			LOG.error("unable to add " + child + " to " + this);
		}
	}

	@Override
	public <T extends BoardItem> void removeChild(final T child) {
		if (child instanceof LocalArgument) {
			removeArgument((LocalArgument) child);
		} else {
			LOG.error("unable to remove " + child + " from " + this);
		}
	}

	@Override
	public List<BoardItem> getChildren(final List<BoardItem> result) {
		for (final LocalArgument argument : getArguments()) {
			result.add(argument);
		}
		return result;
	}

	@Override
	public LocalCommand copy() {
		final LocalCommand copy = new LocalCommand();
		copy.setText(getText());
		for (final LocalArgument argument : this.arguments) {
			final LocalArgument copiedOption = argument.copy();
			copiedOption.setParent(copy);
			copy.arguments.add(copiedOption);
		}
		copy.os = this.os;
		return copy;
	}

	/**
	 * The key is not used here. Nothing runs when getOsType does not match the current system.
	 */
	public void execute(final Key key) throws CommandException {
		if (LOG.isTraceEnabled()) {
			LOG.trace("executing local command " + this);
		}
		final Os symbol = getOsType();
		if (symbol.matchCurrent()) {
			symbol.execute(this);
		}
	}


}
