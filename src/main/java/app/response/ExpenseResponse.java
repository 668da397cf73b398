/*
 * Maps an expense detail payload from JSON: one main expense plus two ExpenseItem lists under
 * separate keys, getter_expense and to_bank_expense. Fields missing from the JSON keep Java
 * defaults, such as null lists and zero prices.
 */
package app.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ExpenseResponse extends BaseResponse {

    @SerializedName("main_expense")
    public MainExpense mainExpense;

    @SerializedName("getter_expense")
    public ArrayList<ExpenseItem> getterExpenses;

    @SerializedName("to_bank_expense")
    public ArrayList<ExpenseItem> toBankExpenses;

    /**
     * Main expense record, which includes a string reference to its image under image_expense.
     */
    public class MainExpense {

        @SerializedName("id")
        public int id;

        @SerializedName("description")
        public String description;

        @SerializedName("applicant")
        public String applicant;

        @SerializedName("from_bank")
        public String fromBank;

        @SerializedName("price")
        public double price;

        @SerializedName("image_expense")
        public String imageExpense;

    }

    /**
     * Row type shared by both expense lists; price arrives as a double.
     */
    public class ExpenseItem {

        @SerializedName("id")
        public int id;

        @SerializedName("description")
        public String description;

        @SerializedName("getter")
        public String getter;

        @SerializedName("from_bank")
        public String fromBank;

        @SerializedName("price")
        public double price;


        @SerializedName("applicant")
        public String applicant;

    }

}
