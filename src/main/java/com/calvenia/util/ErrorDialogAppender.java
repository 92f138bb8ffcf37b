/*
 * Log4j appender that shows every logging event with a non-null message in a SwingX error dialog.
 * The event's throwable, if any, is passed as the details. Events without a message are dropped,
 * and no layout is used.
 */
package com.calvenia.util;

import java.awt.Toolkit;

import javax.swing.JDialog;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

public class ErrorDialogAppender extends AppenderSkeleton {

    @Override
    protected void append(LoggingEvent evt) {
        String msg = (evt.getMessage() == null) ? null : evt.getMessage().toString();
        Throwable details = (evt.getThrowableInformation() == null) ? null
                : evt.getThrowableInformation().getThrowable();

        if (msg != null) {
            // Create error pane
            JXErrorPane errorPane = new JXErrorPane();
            errorPane.setErrorInfo(new ErrorInfo("Fitness Helper", msg, null, null, details, null, null));

            // Create dialog box
            JDialog errorDialog = JXErrorPane.createDialog(null, errorPane);
            // The icon is loaded from the classpath, and the dialog is created with no parent
            // component.
            errorDialog.setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
            errorDialog.setResizable(false);
            errorDialog.setVisible(true);
        }
    }

    /**
     * Only sets the inherited closed flag; repeated calls return without doing anything.
     */
    public void close() {
        if (this.closed) {
            return;
        } else {
            this.closed = true;
        }
    }

    public boolean requiresLayout() {
        return false;
    }
}
