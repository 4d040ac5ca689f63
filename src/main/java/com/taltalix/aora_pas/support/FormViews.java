/*
 * Holds the input views of one form entry and reads or sets the choice among its radio buttons.
 * Selection goes by position in the radioButtons list, whatever RadioGroup the buttons belong to.
 * Views are attached through setters, and the getters return null until then.
 */
package com.taltalix.aora_pas.support;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

public class FormViews  {

    EditText editText;
    Spinner spinner;
    ImageButton imageButton;
    /**
     * Starts empty, so the index helpers return their "none" results until setRadioButtons
     * supplies a list.
     */
    List<RadioButton> radioButtons = new ArrayList<>();
    List<RadioGroup> radioGroups = new ArrayList<>();


    /**
     * Checks only the button at the given position and clears the rest; an out-of-range index
     * clears them all.
     */
    public void checkRadioButton(int position){
        int index = 0;

        for (RadioButton b: radioButtons) {
            if( index == position ){
                b.setChecked(true);
            }else{
                b.setChecked(false);
            }
            index++;
        }
    }

    public FormViews() {

    }

    public ImageButton getImageButton() {
        return imageButton;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getSpinnerPosition(){
        // Needs setSpinner to have been called first; otherwise spinner is null and this throws.
        return spinner.getSelectedItemPosition();
    }

    /**
     * Returns 888 when no button is checked. If several are checked, the last one wins: for [on,
     * off, on] the result is 2.
     */
    public int getCheckedIndex(){
        int index = 0;
        int result = 888;
        for (RadioButton b: radioButtons) {
            if(b.isChecked()){
                result = index;
            }
            index++;
        };
        return result;
    }

    /**
     * Positions of all checked buttons in ascending order. The list is empty when none are
     * checked, so [off, on, on] gives [1, 2].
     */
    public List<Integer> getCheckedIndices(){
        List<Integer> indices = new ArrayList<>();
        int index = 0;
        for (RadioButton b: radioButtons) {
            if(b.isChecked()){
                indices.add(index);
            }
            index++;
        }
        return indices;
    }

    public void setHeaderCard(CardView headerCard) {
    }

    public void setImageButton(ImageButton imageButton) {
        this.imageButton = imageButton;
    }

    public void setFooterCard(CardView footerCard) {
    }

    public void setFormLayout(LinearLayout linearLayout) {
    }

    public void setPromoCard(CardView promoCard) {
    }

    public void setInfoCard(CardView infoCard) {
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setHintText(TextView hintText) {
    }

    public void setRadioButtons(List<RadioButton> radioButtons) {
        this.radioButtons = radioButtons;
    }

    public void setOptionGroup(RadioGroup optionGroup) {
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }
}
