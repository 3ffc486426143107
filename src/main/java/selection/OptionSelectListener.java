package selection;

/**
 * Told which option of an option-list dialog was chosen (its index).
 */
public interface OptionSelectListener {
    void onOptionSelected(int option);
}
