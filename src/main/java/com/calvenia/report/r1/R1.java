/*
 * Defines a measurement report: it holds the report's name, description and type, and a filter
 * panel where the user picks a date range and a report title. executeReport opens a JPA
 * EntityManager, builds one parameter map from fixed entries (resource bundle, entity manager,
 * image and subreport folders, owner, localized type label) plus the panel's current values, fills
 * the compiled R1.jasper with it, and closes the EntityManager in every case. The panel can also
 * turn its values into ReportParameter objects for storage and load them back, with dates kept as
 * millisecond strings, so a saved filter can be restored later.
 */
package com.calvenia.report.r1;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.report.ReportFilterElement;
import com.calvenia.report.ReportTemplate;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * R1, definice reportu cislo 1.
 * 
 */
public class R1 implements ReportTemplate {

	/** Outer resources. */
	private ResourceBundle outerBundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

	/** Inner resources. */
	private ResourceBundle innerBundle = ResourceBundle.getBundle("com/calvenia/report/r1/R1");

	/** Typ reportu. */
	private int reportType = ReportTemplate.MEASUREMENT_REPORT;

	/** Nazev reportu. */
	private String reportName = innerBundle.getString("reportName");

	/** Popiska reportu. */
	private String reportDesc = innerBundle.getString("reportDesc");

	/** Objekt definujici filtry reportu. */
	private R1FilterElement reportFilterElement = new R1FilterElement();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getReportType() {
		return reportType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getReportName() {
		return reportName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getReportDesc() {
		return reportDesc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReportFilterElement getReportFilterElement() {
		return reportFilterElement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JasperPrint executeReport(UserProfile userProfile) throws JRException {
		// A fresh EntityManager per run; it is handed to the report itself, so it must stay open
		// until fillReport has finished.
		EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
		try {
			// nacitani parametru pro report
			Map parameters = new HashMap();

			// standardni parametry pro zavadeci spis a cesty k obrazkum a podzestavam
			parameters.put("REPORT_RESOURCE_BUNDLE", innerBundle);
			// The report's queries run through this EntityManager, which is why it is closed only
			// in the finally block after the fill, not before.
			parameters.put("JPA_ENTITY_MANAGER", em);
			// getResource returns null when the folder is not on the classpath, and the toString
			// call then throws NullPointerException before any fill starts.
			parameters.put("FH_IMAGE_DIR", this.getClass().getResource("/com/calvenia/gui/images").toString());
			// Subreports are resolved relative to this package folder, so they must sit beside
			// R1.jasper.
			parameters.put("FH_SUBREPORT_DIR", this.getClass().getResource("/com/calvenia/report/r1").toString());

			// The owner is passed as the whole UserProfile object rather than an id, so the report
			// can read any of its properties.
			parameters.put("FH_REPORT_OWNER", userProfile);
			// The chained conditions turn the numeric type into a localized label; for this class
			// reportType is MEASUREMENT_REPORT, so the measurementReport key is used, and any
			// value other than the four constants falls through to unknownReport.
			parameters.put("FH_REPORT_TYPE",
			        (reportType == ReportTemplate.MEAL_REPORT ? outerBundle.getString("general.reportType.mealReport") : reportType == ReportTemplate.MEASUREMENT_REPORT ? outerBundle.getString("general.reportType.measurementReport") : reportType == ReportTemplate.SPORT_RECORD_REPORT ? outerBundle.getString("general.reportType.sportRecordReport") : reportType == ReportTemplate.OTHER_REPORT ? outerBundle.getString("general.reportType.otherReport") : outerBundle.getString("general.reportType.unknownReport")));

			// pridani do mapy ty jsem obdrzel
			parameters.putAll(getReportFilterElement().getFilterParametersMap());

			// vlastni spusteni reportu
			JasperPrint jasperPrint = JasperFillManager.fillReport(
			        (JasperReport) JRLoader.loadObject(this.getClass().getResource("/com/calvenia/report/r1/R1.jasper")),
			        parameters);

			// Returning inside try still runs the finally block, so the EntityManager is closed
			// after the filled print is obtained.
			return jasperPrint;
		} finally {
			em.close();
		}
	}

	/**
	 * R1FilterElement, definice objektu filtru zadavanych uzivatelem
	 */
	private class R1FilterElement extends ReportFilterElement {

		/** Popiska pro reportDateSrc. */
		private JLabel reportDateLabel = new JLabel();

		/** Minimalni datum v reportu. */
		private DatePicker reportDateSrc = new DatePicker();

		/** Popiska pro oddeleni reportDateSrc a reportDateDst. */
		private JLabel reportDateIntervalLabel = new JLabel();

		/** Maximalni datum v reportu. */
		private DatePicker reportDateDst = new DatePicker();

		/** Popiska pro reportNameTextField. */
		private JLabel reportNameLabel = new JLabel();

		/** Nazev reportu, uzivatelem definovany. */
		private JTextField reportNameTextField = new JTextField();

		/**
		 * Konstruktor, vnitrni trida pro definici filtru specifickych pro report R1.
		 */
		public R1FilterElement() {
			// The constructor reads innerBundle and reportName from the outer instance; both are
			// initialized before reportFilterElement because field initializers run in declaration
			// order.
			reportDateLabel.setText(innerBundle.getString("reportDateLabel"));
			// Both pickers are non-focusable, and the none button is hidden so the picker offers
			// no button to clear the date.
			reportDateSrc.setFocusable(false);
			reportDateSrc.setOpaque(true);
			reportDateSrc.setShowNoneButton(false);
			try {
				// priblizne pred mesiacem
				Calendar calendar = Calendar.getInstance();
				// The start date is derived from whatever date the end picker holds at
				// construction.
				calendar.setTime(reportDateDst.getDate());
				int month = calendar.get(Calendar.MONTH);
				// Calendar is lenient by default, so month - 1 works across year and month-length
				// boundaries: 15 January becomes 15 December of the previous year, and 31 March
				// becomes 31 February, which normalizes to 3 March (2 March in a leap year).
				calendar.set(Calendar.MONTH, month - 1);
				reportDateSrc.setDate(calendar.getTime());
			} catch (PropertyVetoException ex) {
				// If the picker vetoes the date, the error is only logged and the start picker
				// keeps its own default date.
				Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
			}

			reportDateIntervalLabel.setText("-");

			reportDateDst.setFocusable(false);
			reportDateDst.setOpaque(true);
			reportDateDst.setShowNoneButton(false);

			reportNameLabel.setText(innerBundle.getString("reportNameLabel"));
			// The title field starts with the report's bundle name, which passes the non-empty
			// check in areValidFilterParameters.
			reportNameTextField.setText(reportName);

			// Two rows are laid out: label, start picker, dash and end picker, then label and
			// title field; labels and pickers are 150 wide, the title field 400, every row 20
			// high.
			GroupLayout layout = new GroupLayout(this);
			this.setLayout(layout);
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
			        GroupLayout.Alignment.TRAILING,
			        layout.createSequentialGroup()
			                .addGroup(
			                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			                                .addGroup(
			                                        GroupLayout.Alignment.LEADING,
			                                        layout.createSequentialGroup()
			                                                .addComponent(reportDateLabel, GroupLayout.PREFERRED_SIZE, 150,
			                                                        GroupLayout.PREFERRED_SIZE)
			                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                                                .addComponent(reportDateSrc, GroupLayout.PREFERRED_SIZE, 150,
			                                                        GroupLayout.PREFERRED_SIZE)
			                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                                                .addComponent(reportDateIntervalLabel)
			                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                                                .addComponent(reportDateDst, GroupLayout.PREFERRED_SIZE, 150,
			                                                        GroupLayout.PREFERRED_SIZE))
			                                .addGroup(
			                                        GroupLayout.Alignment.LEADING,
			                                        layout.createSequentialGroup()
			                                                .addComponent(reportNameLabel, GroupLayout.PREFERRED_SIZE, 150,
			                                                        GroupLayout.PREFERRED_SIZE)
			                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                                                .addComponent(reportNameTextField, GroupLayout.PREFERRED_SIZE, 400,
			                                                        GroupLayout.PREFERRED_SIZE)))));

			// Linking the two labels' widths keeps the date pickers and the title field starting
			// at the same x position.
			layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] { reportDateLabel, reportNameLabel });

			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
			        GroupLayout.Alignment.TRAILING,
			        layout.createSequentialGroup()
			                .addGroup(
			                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			                                .addComponent(reportDateLabel, GroupLayout.PREFERRED_SIZE, 20,
			                                        GroupLayout.PREFERRED_SIZE)
			                                .addComponent(reportDateSrc, GroupLayout.PREFERRED_SIZE, 20,
			                                        GroupLayout.PREFERRED_SIZE)
			                                .addComponent(reportDateIntervalLabel, GroupLayout.PREFERRED_SIZE, 20,
			                                        GroupLayout.PREFERRED_SIZE)
			                                .addComponent(reportDateDst, GroupLayout.PREFERRED_SIZE, 20,
			                                        GroupLayout.PREFERRED_SIZE))
			                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                .addGroup(
			                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			                                .addComponent(reportNameLabel, GroupLayout.PREFERRED_SIZE, 20,
			                                        GroupLayout.PREFERRED_SIZE)
			                                .addComponent(reportNameTextField, GroupLayout.PREFERRED_SIZE, 20,
			                                        GroupLayout.PREFERRED_SIZE))));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean areValidFilterParameters() {
			// datumy spravne a jmeno neni prazdne
			if (reportDateSrc.getDate().after(reportDateDst.getDate()) || reportNameTextField.getText().length() == 0) {
				// Equal start and end dates pass; only a start strictly after the end, or a title
				// of zero length, fails. A title of spaces still counts as non-empty.
				return false;
			}

			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Map<String, Object> getFilterParametersMap() {
			// Holds exactly the three keys FH_REPORT_NAME, FH_REPORT_DATE_SRC and
			// FH_REPORT_DATE_DST; the dates go in as Date objects, unlike the stored form, which
			// uses strings.
			Map filterParametersMap = new HashMap();

			// parametry pro zobrazeni
			filterParametersMap.put(ReportFilterElement.REPORT_NAME, reportNameTextField.getText());
			filterParametersMap.put(ReportFilterElement.REPORT_DATE_SRC, reportDateSrc.getDate());
			filterParametersMap.put(ReportFilterElement.REPORT_DATE_DST, reportDateDst.getDate());

			return filterParametersMap;
		};

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Collection<ReportParameter> getReportParametersCollection() {
			// A new list is built on each call, in the order name, start date, end date, each with
			// a null first constructor argument.
			Collection<ReportParameter> reportParameterCollection = new ArrayList<ReportParameter>();

			// parametry pro ulozeni
			reportParameterCollection.add(new ReportParameter(null, ReportFilterElement.REPORT_NAME,
			        reportNameTextField.getText()));
			// Dates are stored as milliseconds since the epoch in decimal text, e.g. a Date of
			// 1000 ms becomes "1000", which setReportParametersCollection parses back with
			// Long.parseLong.
			reportParameterCollection.add(new ReportParameter(null, ReportFilterElement.REPORT_DATE_SRC,
			        Long.toString(reportDateSrc.getDate().getTime())));
			reportParameterCollection.add(new ReportParameter(null, ReportFilterElement.REPORT_DATE_DST,
			        Long.toString(reportDateDst.getDate().getTime())));

			return reportParameterCollection;
		};

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setReportParametersCollection(Collection<ReportParameter> reportParameterCollection) {
			// Parameters are matched by name: names other than the three constants are ignored,
			// and when a name repeats, the last one in iteration order wins. Filters absent from
			// the collection keep their current values.
			Iterator<ReportParameter> rpIt = reportParameterCollection.iterator();

			while (rpIt.hasNext()) {
				ReportParameter rp = rpIt.next();

				if (rp.getReportParameterName().equals(ReportFilterElement.REPORT_NAME)) {
					reportNameTextField.setText(rp.getReportParameterValue());
				}

				// datumy nastavit
				if (rp.getReportParameterName().equals(ReportFilterElement.REPORT_DATE_SRC)) {
					try {
						// Only PropertyVetoException is caught here; a stored value that is not a
						// valid long makes Long.parseLong throw NumberFormatException out of this
						// method.
						reportDateSrc.setDate(new Date(Long.parseLong(rp.getReportParameterValue())));
					} catch (PropertyVetoException ex) {
						Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
					}
				}
				if (rp.getReportParameterName().equals(ReportFilterElement.REPORT_DATE_DST)) {
					try {
						// Restoring the end date does not re-check it against the start date, so
						// order is enforced only when areValidFilterParameters is called.
						reportDateDst.setDate(new Date(Long.parseLong(rp.getReportParameterValue())));
					} catch (PropertyVetoException ex) {
						Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
					}
				}
			}
		};
	}
}
