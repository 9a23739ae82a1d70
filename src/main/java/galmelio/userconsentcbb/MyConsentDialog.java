/*
 * Supplies the texts for a consent dialog. Each field is loaded from the app's string resources
 * when the object is built. Each overridden getter hands its field to the ConsentDialog base
 * class, and each setter replaces one field so a caller can swap a text after construction.
 */
package galmelio.userconsentcbb;

import galmelio.userconsent.ConsentDialog;
import galmelio.userconsent.ConsentManager;

// ----------------------------------------------------------------------
// Create a ConsentDialog
// ----------------------------------------------------------------------
public class MyConsentDialog extends ConsentDialog {
	// Define all texts
	private String textHeader = getContext().getResources().getString(R.string.header);
	private String textShortText = getContext().getResources().getString(R.string.shorttext);
	private String textLongText = getContext().getResources().getString(R.string.longtext);
	private String textEuText = getContext().getResources().getString(R.string.eutext);
	private String textHint = getContext().getResources().getString(R.string.hint);
	private String textHintLink = getContext().getResources().getString(R.string.hint_link);
	private String textPolicy = getContext().getResources().getString(R.string.policy);
	private String textPolicyLink = getContext().getResources().getString(R.string.policy_link);
	private String textAgreeButton = getContext().getResources().getString(R.string.button_agree);
	private String textDisagreeButton = getContext().getResources().getString(R.string.button_disagree);
	private String textOKButton = getContext().getResources().getString(R.string.button_ok);

	/**
	 * Passes the manager to the base class untouched. No text is set here; the field initializers
	 * above supply every one.
	 */
	public MyConsentDialog(ConsentManager cmanager) {
		super(cmanager);
	}

	/**
	 * Each getter returns its field as it currently stands, so a value given to the matching
	 * setter replaces the resource text for any later read.
	 */
	@Override
	public String getHeader() {
		return textHeader;
	}

	@Override
	public String getShortText() {
		return textShortText;
	}

	@Override
	public String getLongText() {
		return textLongText;

	}

	@Override
	public String getEuText() {
		return textEuText;

	}

	@Override
	public String getHintText() {
		return textHint;

	}

	@Override
	public String getHintLink() {
		return textHintLink;

	}

	@Override
	public String getPolicyText() {
		return textPolicy;
	}

	@Override
	public String getPolicyLink() {
		return textPolicyLink;
	}

	@Override
	public String getButtonOKText() {
		return textOKButton;
	}

	@Override
	public String getButtonAgreeText() {
		return textAgreeButton;
	}

	@Override
	public String getButtonDisagreeText() {
		return textDisagreeButton;
	}

	/**
	 * The setters do no checks: a null or empty string is stored as given and then returned by the
	 * matching getter.
	 */
	public void setTextHeader(String textHeader) {
		this.textHeader = textHeader;
	}

	public void setTextShortText(String textShortText) {
		this.textShortText = textShortText;
	}

	public void setTextLongText(String textLongText) {
		this.textLongText = textLongText;
	}

	public void setTextEuText(String textEuText) {
		this.textEuText = textEuText;
	}

	public void setTextHint(String textHint) {
		this.textHint = textHint;
	}

	public void setTextHintLink(String textHintLink) {
		this.textHintLink = textHintLink;
	}

	public void setTextPolicy(String textPolicy) {
		this.textPolicy = textPolicy;
	}

	public void setTextPolicyLink(String textPolicyLink) {
		this.textPolicyLink = textPolicyLink;
	}

	public void setTextAgreeButton(String textAgreeButton) {
		this.textAgreeButton = textAgreeButton;
	}

	public void setTextDisagreeButton(String textDisagreeButton) {
		this.textDisagreeButton = textDisagreeButton;
	}

	public void setTextOKButton(String textOKButton) {
		this.textOKButton = textOKButton;
	}

}
