package app.response;

import java.util.ArrayList;

import json.JsonName;

public class ExpenseResponse extends BaseResponse {

    @JsonName("main_expense")
    public MainExpense mainExpense;

    /**
     * Both lists use ExpenseItem and differ only by JSON key.
     */
    @JsonName("getter_expense")
    public ArrayList<ExpenseItem> getterExpenses;

    @JsonName("to_bank_expense")
    public ArrayList<ExpenseItem> toBankExpenses;

    public class MainExpense {

        @JsonName("id")
        public int id;

        @JsonName("description")
        public String description;

        @JsonName("applicant")
        public String applicant;

        @JsonName("from_bank")
        public String fromBank;

        @JsonName("price")
        public double price;

        @JsonName("image_expense")
        public String imageExpense;

    }

    public class ExpenseItem {

        @JsonName("id")
        public int id;

        @JsonName("description")
        public String description;

        @JsonName("getter")
        public String getter;

        @JsonName("from_bank")
        public String fromBank;

        @JsonName("price")
        public double price;


        @JsonName("applicant")
        public String applicant;

    }

}
