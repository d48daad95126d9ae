/*
 * Runs local commands on the host operating system. ALL detects the running system through MacOs
 * and hands the command to that constant. The base execute(LocalCommand) builds a list from the
 * executable and each argument, both expanded by the command, and execute(List) starts it with
 * Runtime.exec. MAC prefixes the list with open, WINDOWS rewrites it into a single cmd start line
 * and UNIX runs it unchanged. Each start that raises no IOException is counted in Stats under
 * command/local, while an IOException becomes a CommandException.
 */
package altavia.speech.keyboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import altavia.speech.gui.utils.MacOs;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public enum Os {

    ALL {

        @Override
        public void execute(LocalCommand cmd) throws CommandException {
            if (LOG.isDebugEnabled()) {
                LOG.debug("executing local command for all os " + cmd);
            }

            // The detected constant's inherited execute(LocalCommand) then reaches that constant's
            // own execute(List) override.
            getCurrent().execute(cmd);
        }
    },
    MAC {

        @Override
        protected void execute(List<String> cmd) throws CommandException {

            // The list built by execute(LocalCommand) is a mutable ArrayList, so open can be
            // inserted in front of the executable.
            cmd.add(0, "open");
            super.execute(cmd);
        }
    },
    UNIX,
    WINDOWS {

        @Override
        protected void execute(List<String> cmd) throws CommandException {
            StringBuilder sb = new StringBuilder();
            for (String s : cmd) {
                sb.append(quoteForCmd(s));
                sb.append(" ");
            }

            // run the command line through cmd's start and wait for it to finish
            String win = "cmd /c \"start \"\" /wait <exec>\"";

            execute(win.replace("<exec>", sb.toString()));
        };
    };

    /**
     * Escapes one argument for the cmd line: a double quote becomes \^", whitespace is wrapped in
     * ^" pairs, and each of & | < > ( ) ^ % ! gets a caret, so a&b c becomes a^&b^" ^"c.
     */
    private static String quoteForCmd(String arg) {
        StringBuilder sb = new StringBuilder();
        for (char c : arg.toCharArray()) {
            if (c == '"') {
                sb.append("\\^\"");
            } else if (Character.isWhitespace(c)) {
                sb.append("^\"").append(c).append("^\"");
            } else if ("&|<>()^%!".indexOf(c) >= 0) {
                sb.append('^').append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static final Log LOG = LogFactory.getLog(Os.class);

    protected void execute(LocalCommand cmd) throws CommandException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("executing local command for " + this.name().toLowerCase() + " os " + cmd);
        }

        String executable = cmd.getExecutable();
        // A null executable becomes an empty first element, so the arguments keep their positions.
        executable = executable == null ? "" : escape(executable, cmd, true);

        List<String> command = new ArrayList<String>();
        command.add(executable);
        for (LocalArgument arg : cmd.getArguments()) {
            String value = arg.getValue();
            value = escape(value, cmd, false);
            command.add(value);
        }

        execute(command);
    }

    protected void execute(List<String> cmd) throws CommandException {
        String[] command = cmd.toArray(new String[cmd.size()]);
        try {

            // exec starts the process and returns without waiting for it, so the info log and the
            // Stats count record a start, not completion.
            Runtime.getRuntime().exec(command);

            if (LOG.isInfoEnabled()) {
                LOG.info("executed local command for " + this.name().toLowerCase() + " os " + cmd);
            }

            Stats.getStats().addItem("command", "local");
        } catch (IOException e) {
            throw new CommandException(e);
        }
    }

    protected void execute(String cmd) throws CommandException {
        try {

            Runtime.getRuntime().exec(cmd);

            if (LOG.isInfoEnabled()) {
                LOG.info("executed local command for " + this.name().toLowerCase() + " os " + cmd);
            }

            Stats.getStats().addItem("command", "local");
        } catch (IOException e) {
            throw new CommandException(e);
        }
    }

    /**
     * ALL matches any system; otherwise Mac is tested before Windows and everything else counts as
     * UNIX.
     */
    public boolean matchCurrent() {
        boolean result = false;

        if (this == ALL) {
            result = true;
        } else if (MacOs.isMacOSX()) {
            result = this == MAC;
        } else if (MacOs.isWindows()) {
            result = this == WINDOWS;
        } else {
            result = this == UNIX;
        }

        return result;
    }

    public Os getCurrent() {
        // The initial ALL is replaced in every branch, so this never returns ALL.
        Os result = ALL;

        if (MacOs.isMacOSX()) {
            result = MAC;
        } else if (MacOs.isWindows()) {
            result = WINDOWS;
        } else {
            result = UNIX;
        }

        return result;
    }

    /**
     * Returns the command's expansion of value for both executables and arguments.
     */
    protected String escape(String value, Command command, boolean executable) {

        if (value.contains(" ")) {
            String quoted = "\"" + value + "\"";
        }

        return command.expand(value);
    }
}
