/*
 * Holds fixed lists of US state and territory names and option labels, plus four lookups that
 * translate between three spellings of a state: the spaced name used in StatesOther_, an
 * underscore form such as NEW_JERSEY, and a two-letter abbreviation. GetStateNameWithForApi turns
 * spaced names into the underscore form, GetAbbrivation turns that into an abbreviation,
 * GetStateName turns the abbreviation back into the underscore form, and GetStateNameCheckForApi
 * restores the spaced name. Each lookup matches exact, case-sensitive text in an if-else chain and
 * returns its argument unchanged when nothing matches. Chaining the four in that order turns NEW
 * JERSEY into NEW_JERSEY, then NJ, then NEW_JERSEY, and back to NEW JERSEY.
 */
package com.tormetro.utils;

/**
 * All members are static and used through the class name. The arrays are public and non-final, so
 * every caller shares the same array instances.
 */
public class ArraysUtils {
    /**
     * Holds 52 entries, including DISTRICT OF COLUMBIA and PUERTO RICO. They sit two per line and
     * are not in alphabetical order. Multi-word entries use spaces, so GetAbbrivation does not
     * match them directly; run an entry through GetStateNameWithForApi first to get the underscore
     * form it expects.
     */
    public static String[] StatesOther_ = {
            "WYOMING"                  , "CONNECTICUT" ,
            "UTAH"                     , "ALABAMA"     ,
            "INDIANA"                  , "ILLINOIS"    ,
            "IDAHO"                    , "NEW JERSEY"  ,
            "WASHINGTON"               , "WISCONSIN"   ,
            "MISSOURI"                 , "KENTUCKY"    ,
            "NEVADA"                   , "SOUTH DAKOTA",
            "VIRGINIA"                 , "LOUISIANA"   ,
            "MAINE"                    , "NEW YORK"    ,
            "MINNESOTA"                , "ALASKA"      ,
            "WEST VIRGINIA"            , "CALIFORNIA"  ,
            "FLORIDA"                  , "GEORGIA"     ,
            "OHIO"                     , "MARYLAND"    ,
            "MICHIGAN"                 , "MISSISSIPPI" ,
            "NEBRASKA"                 , "NEW MEXICO"  ,
            "RHODE ISLAND"             , "SOUTH CAROLINA",
            "ARIZONA"                  , "HAWAII"      ,
            "OREGON"                   , "NORTH DAKOTA",
            "COLORADO"                 , "PENNSYLVANIA",
            "VERMONT"                  , "NEW HAMPSHIRE",
            "IOWA"                     , "TENNESSEE"   ,
            "PUERTO RICO"              , "TEXAS"       ,
            "MASSACHUSETTS"            , "KANSAS"      ,
            "DISTRICT OF COLUMBIA"     , "NORTH CAROLINA",
            "OKLAHOMA"                 , "DELAWARE"    ,
            "MONTANA"                  , "ARKANSAS"};
    /**
     * Five labels. The trailing comma after the last one is allowed by Java array initializers and
     * adds no empty element, so UserType.length is 5.
     */
    public static String[] UserType = {
              "FREE"       ,
              "RAT" ,
              "DOUBLE RAT" ,
              "RAT FINK" ,
              "PROFESSIONAL" ,};

    /**
     * Nine labels in a fixed order: three distance units, five time units, and Date Certain last.
     */
    public static String[] MaintenanceStyle = {
                                  "Miles",
                                  "Kilometers",
                                  "Nautical Miles",
                                  "Hours",
                                  "Days",
                                  "Weeks",
                                  "Months",
                                  "Years",
                                  "Date Certain"};



    /**
     * Two labels, with Weekly at index 0 and Monthly at index 1.
     */
    public static String[] Notification = {
            "Weekly"  ,
            "Monthly"};

    /**
     * Maps the underscore spelling of a state to its two-letter abbreviation, for example
     * NEW_JERSEY to NJ and UTAH to UT. Matching is exact and case-sensitive, so NEW JERSEY with a
     * space, new_jersey, or UTAH with a trailing space matches no branch and comes back unchanged.
     * A null argument throws NullPointerException, because equals is called on the argument
     * itself.
     */
    public static String GetAbbrivation(String State)
    {

        // The keys in this chain are distinct, so at most one branch fires and their order only
        // changes how many comparisons run. OKLAHOMA, the last key, takes 52 comparisons. A new
        // state needs a branch here and the matching reverse branch in GetStateName, so the two
        // stay inverses.
        if      ( State.equals("WYOMING"))                   {   State = "WY";} 
        else if ( State.equals("ALABAMA"))                   {   State = "AL";} 
        else    if ( State.equals( "UTAH"))                  {   State = "UT";}
        else if (State.equals("INDIANA"))                    {   State = "IN";}
        else if (State.equals("ILLINOIS"))                    {   State = "IL";}
        else  if (State.equals("IDAHO"))                     {   State = "ID";}
        else if (State.equals("NEW_JERSEY"))                     {   State = "NJ";}
        else if (State.equals("WASHINGTON"))                 {   State = "WA";}
        else    if (State.equals("WISCONSIN"))               {   State = "WI";}
        else    if (State.equals("MISSOURI"))               {   State = "MO";}
        else    if (State.equals("KENTUCKY"))               {   State = "KY";}
        else    if (State.equals("NEVADA"))                  {   State = "NV";}
        else    if (State.equals("SOUTH_DAKOTA"))                  {   State = "SD";}
        else    if (State.equals("VIRGINIA"))            {   State = "VA";}
        else    if (State.equals("LOUISIANA"))               {   State = "LA";}
        else    if (State.equals("MAINE"))               {   State = "ME";}
        else    if (State.equals("CALIFORNIA"))              {   State = "CA";}
        else    if (State.equals("WEST_VIRGINIA"))        {   State = "WV";}
        else    if (State.equals("ALASKA"))                  {   State = "AK";}
        else    if (State.equals("MINNESOTA"))               {   State = "MN";}
        else    if (State.equals("NEW_YORK"))                   {   State  = "NY";}
        else    if (State.equals("FLORIDA"))                 {   State  = "FL";}
        else    if (State.equals("GEORGIA"))                 {   State = "GA";}
        else    if (State.equals("OHIO"))                    {   State = "OH" ;}
        else    if (State.equals("MARYLAND"))                {   State = "MD" ;}
        else    if (State.equals("MICHIGAN"))                {   State = "MI";}
        else     if (State.equals("MISSISSIPPI"))                {   State = "MS";}
        else     if (State.equals("ARIZONA"))                {   State = "AZ";}
        else     if (State.equals("SOUTH_CAROLINA"))                {   State = "SC";}
        else     if (State.equals("RHODE_ISLAND"))                {   State = "RI";}
        else     if (State.equals("NEW_MEXICO"))                {   State = "NM";}
        else     if (State.equals("NEBRASKA"))                {   State = "NE";}
        else     if (State.equals("HAWAII"))                {   State = "HI";}
        else     if (State.equals("OREGON"))                {   State = "OR";}
        else     if (State.equals("NORTH_DAKOTA"))                {   State = "ND";}
        else     if (State.equals("COLORADO"))                {   State = "CO";}
        else     if (State.equals("PENNSYLVANIA"))                {   State = "PA";}
        else     if (State.equals("VERMONT"))                {   State = "VT";}
        else     if (State.equals("TEXAS"))                {   State = "TX";}
        else     if (State.equals("PUERTO_RICO"))                {   State = "PR";}
        else     if (State.equals("TENNESSEE"))                {   State = "TN";}
        else     if (State.equals("IOWA"))                {   State = "IA";}
        else     if (State.equals("NEW_HAMPSHIRE"))                {   State = "NH";}
        else     if (State.equals("CONNECTICUT"))                {   State = "CT";}
        else     if (State.equals("MASSACHUSETTS"))                {   State = "MA";}
        else     if (State.equals("KANSAS"))                {   State = "KS";}
        else     if (State.equals("DISTRICT_OF_COLUMBIA"))                {   State = "DC";}
        else     if (State.equals("NORTH_CAROLINA"))                {   State = "NC";}
        else     if (State.equals("ARKANSAS"))                {   State = "AR";}
        else     if (State.equals("MONTANA"))                {   State = "MT";}
        else     if (State.equals("DELAWARE"))                {   State = "DE";}
        else     if (State.equals("OKLAHOMA"))                {   State = "OK";}

        // The parameter is reused as the result, so a miss returns the input as given, never null.
        return State;
    }

    /**
     * Reverse of GetAbbrivation: maps a two-letter code to the underscore spelling, for example NJ
     * to NEW_JERSEY and DC to DISTRICT_OF_COLUMBIA. So GetStateName(GetAbbrivation of NEW_JERSEY)
     * gives NEW_JERSEY back. Lower-case codes such as nj match nothing and are returned unchanged,
     * and null throws NullPointerException.
     */
    public static String GetStateName(String State)
    {

        // Multi-word results use underscores, not spaces. GetStateNameCheckForApi turns them into
        // the spelling stored in StatesOther_.
        if      ( State.equals("WY"))                   {  State = "WYOMING"; }
        else if ( State.equals("AL"))                   {  State = "ALABAMA";}
        else    if ( State.equals("UT"))    {   State = "UTAH"; }
        else if (State.equals("IN")) {State = "INDIANA";}
        else if (State.equals("IL")) {State = "ILLINOIS";}
        else  if (State.equals("ID")) { State = "IDAHO"; }
        else if (State.equals("NJ")) { State = "NEW_JERSEY"; }
        else if (State.equals("WA")) { State = "WASHINGTON"; }
        else    if (State.equals("WI")) {   State = "WISCONSIN";    }
        else    if (State.equals("MO"))     {State = "MISSOURI"; }
        else    if (State.equals("KY"))     {   State = "KENTUCKY";    }
        else    if (State.equals("NV"))    {    State = "NEVADA"; }
        else    if (State.equals("SD")){    State = "SOUTH_DAKOTA";    }
        else    if (State.equals("VA")){  State = "VIRGINIA"; }
        else    if (State.equals("LA")){  State = "LOUISIANA";}
        else    if (State.equals("ME")){ State = "MAINE";}
        else    if (State.equals("CA")){  State = "CALIFORNIA";  }
        else    if (State.equals("WV")) {     State = "WEST_VIRGINIA"; }
        else    if (State.equals("AK")){  State = "ALASKA";   }
        else    if (State.equals("MN")){ State = "MINNESOTA"; }
        else    if (State.equals("NY")){  State  = "NEW_YORK";  }
        else    if (State.equals("FL")){    State  = "FLORIDA";}
        else    if (State.equals("GA")) {  State = "GEORGIA";}
        else    if (State.equals("OH")) {  State = "OHIO" ;}
        else    if (State.equals("MD")){ State = "MARYLAND" ;}
        else    if (State.equals("MI")){ State = "MICHIGAN";  }
        else     if (State.equals("MS")){State = "MISSISSIPPI";  }
        else     if (State.equals("AZ")){State = "ARIZONA";  }
        else     if (State.equals("SC")){State = "SOUTH_CAROLINA";  }
        else     if (State.equals("RI")){State = "RHODE_ISLAND";  }
        else     if (State.equals("NM")){State = "NEW_MEXICO";  }
        else     if (State.equals("NE")){State = "NEBRASKA";  }
        else     if (State.equals("HI")){State = "HAWAII";  }
        else     if (State.equals("OR")){State = "OREGON";  }
        else     if (State.equals("ND")){State = "NORTH_DAKOTA";  }
        else     if (State.equals("CO")){State = "COLORADO";  }
        else     if (State.equals("PA")){State = "PENNSYLVANIA";  }
        else     if (State.equals("VT")){State = "VERMONT";  }
        else     if (State.equals("TX")){State = "TEXAS";  }
        else     if (State.equals("PR")){State = "PUERTO_RICO";  }
        else     if (State.equals("TN")){State = "TENNESSEE";  }
        else     if (State.equals("IA")){State = "IOWA";  }
        else     if (State.equals("NH")){State = "NEW_HAMPSHIRE";  }
        else     if (State.equals("CT")){State = "CONNECTICUT";  }
        else     if (State.equals("MA")){State = "MASSACHUSETTS";  }
        else     if (State.equals("KS")){State = "KANSAS";  }
        else     if (State.equals("DC")){State = "DISTRICT_OF_COLUMBIA";  }
        else     if (State.equals("NC")){State = "NORTH_CAROLINA";  }
        else     if (State.equals("AR")){State = "ARKANSAS";  }
        else     if (State.equals("MT")){State = "MONTANA";  }
        else     if (State.equals("DE")){State = "DELAWARE";  }
        else     if (State.equals("OK")){State = "OKLAHOMA";  }

        // An unknown code comes back as given rather than null, so a miss shows up as a result
        // equal to the argument, since every hit changes the value.
        return State;
    }

    /**
     * Turns the spaced spelling used in StatesOther_ into the underscore spelling that
     * GetAbbrivation matches, for example NEW YORK to NEW_YORK. Single-word names map to
     * themselves, so for them the result equals the input. Only the twelve names containing spaces
     * are rewritten.
     */
    public static String GetStateNameWithForApi(String State) {

        // Input already in underscore form, such as NEW_YORK, matches no branch and is returned
        // unchanged, so a second call leaves a converted result as it is.
        if (State.equals("WYOMING")) {
            State = "WYOMING";
        } else if (State.equals("ALABAMA")) {
            State = "ALABAMA";
        } else if (State.equals("UTAH")) {
            State = "UTAH";
        } else if (State.equals("INDIANA")) {
            State = "INDIANA";
        } else if (State.equals("ILLINOIS")) {
            State = "ILLINOIS";
        } else if (State.equals("IDAHO")) {
            State = "IDAHO";
        } else if (State.equals("NEW JERSEY")) {
            // Only a single space between the words matches. NEW  JERSEY with two spaces, or with
            // a leading space, falls through unchanged.
            State = "NEW_JERSEY";
        } else if (State.equals("WASHINGTON")) {
            State = "WASHINGTON";
        } else if (State.equals("WISCONSIN")) {
            State = "WISCONSIN";
        } else if (State.equals("MISSOURI")) {
            State = "MISSOURI";
        } else if (State.equals("KENTUCKY")) {
            State = "KENTUCKY";
        } else if (State.equals("NEVADA")) {
            State = "NEVADA";
        } else if (State.equals("SOUTH DAKOTA")) {
            State = "SOUTH_DAKOTA";
        } else if (State.equals("VIRGINIA")) {
            State = "VIRGINIA";
        } else if (State.equals("LOUISIANA")) {
            State = "LOUISIANA";
        } else if (State.equals("MAINE")) {
            State = "MAINE";
        } else if (State.equals("CALIFORNIA")) {
            State = "CALIFORNIA";
        } else if (State.equals("WEST VIRGINIA")) {
            State = "WEST_VIRGINIA";
        } else if (State.equals("ALASKA")) {
            State = "ALASKA";
        } else if (State.equals("MINNESOTA")) {
            State = "MINNESOTA";
        } else if (State.equals("NEW YORK")) {
            State = "NEW_YORK";
        } else if (State.equals("FLORIDA")) {
            State = "FLORIDA";
        } else if (State.equals("GEORGIA")) {
            State = "GEORGIA";
        } else if (State.equals("OHIO")) {
            State = "OHIO";
        } else if (State.equals("MARYLAND")) {
            State = "MARYLAND";
        } else if (State.equals("MICHIGAN")) {
            State = "MICHIGAN";
        } else if (State.equals("MISSISSIPPI")) {
            State = "MISSISSIPPI";
        } else if (State.equals("ARIZONA")) {
            State = "ARIZONA";
        } else if (State.equals("SOUTH CAROLINA")) {
        State = "SOUTH_CAROLINA";
    } else if (State.equals("RHODE ISLAND")) {
        State = "RHODE_ISLAND";
    } else if (State.equals("NEW MEXICO")) {
        State = "NEW_MEXICO";
    } else if (State.equals("NEBRASKA")) {
        State = "NEBRASKA";
    } else if (State.equals("HAWAII")) {
        State = "HAWAII";
    } else if (State.equals("OREGON")) {
        State = "OREGON";
    } else if (State.equals("NORTH DAKOTA")) {
        State = "NORTH_DAKOTA";
    } else if (State.equals("COLORADO")) {
        State = "COLORADO";
    } else if (State.equals("PENNSYLVANIA")) {
        State = "PENNSYLVANIA";
    } else if (State.equals("VERMONT")) {
        State = "VERMONT";
    } else if (State.equals("TEXAS")) {
        State = "TEXAS";
    } else if (State.equals("PUERTO RICO")) {
        // PUERTO RICO is handled like the states and becomes PUERTO_RICO, which GetAbbrivation
        // maps to PR.
        State = "PUERTO_RICO";
    } else if (State.equals("TENNESSEE")) {
        State = "TENNESSEE";
    } else if (State.equals("IOWA")) {
        State = "IOWA";
    } else if (State.equals("NEW HAMPSHIRE")) {
        State = "NEW_HAMPSHIRE";
    } else if (State.equals("CONNECTICUT")) {
        State = "CONNECTICUT";
    } else if (State.equals("MASSACHUSETTS")) {
        State = "MASSACHUSETTS";
    } else if (State.equals("KANSAS")) {
        State = "KANSAS";
    } else if (State.equals("DISTRICT OF COLUMBIA")) {
        // Both spaces are replaced, giving DISTRICT_OF_COLUMBIA, which GetAbbrivation maps to DC.
        State = "DISTRICT_OF_COLUMBIA";
    } else if (State.equals("NORTH CAROLINA")) {
        State = "NORTH_CAROLINA";
    } else if (State.equals("ARKANSAS")) {
        State = "ARKANSAS";
    } else if (State.equals("MONTANA")) {
        State = "MONTANA";
    } else if (State.equals("DELAWARE")) {
        State = "DELAWARE";
    } else if (State.equals("OKLAHOMA")) {
        State = "OKLAHOMA";
    }
    // Nothing is trimmed or upper-cased, so the argument must be the exact upper-case text from
    // StatesOther_ to be converted.
    return State;
}
    /**
     * Inverse of GetStateNameWithForApi: turns underscore spellings back into the spaced names in
     * StatesOther_, for example NORTH_CAROLINA to NORTH CAROLINA. Together with GetStateName it
     * turns a code into a listed name: NC gives NORTH_CAROLINA, which this method turns into NORTH
     * CAROLINA. Spaced input such as NEW YORK matches nothing and comes back unchanged, and null
     * throws NullPointerException.
     */
    public static String GetStateNameCheckForApi(String State) {

        // Single-word branches return the same text they test, so only the twelve underscore names
        // change the value.
        if (State.equals("WYOMING")) {
            State = "WYOMING";
        } else if (State.equals("ALABAMA")) {
            State = "ALABAMA";
        } else if (State.equals("UTAH")) {
            State = "UTAH";
        } else if (State.equals("INDIANA")) {
            State = "INDIANA";
        } else if (State.equals("ILLINOIS")) {
            State = "ILLINOIS";
        } else if (State.equals("IDAHO")) {
            State = "IDAHO";
        } else if (State.equals("NEW_JERSEY")) {
            // Matching is case-sensitive: new_jersey or New_Jersey is returned as given.
            State = "NEW JERSEY";
        } else if (State.equals("WASHINGTON")) {
            State = "WASHINGTON";
        } else if (State.equals("WISCONSIN")) {
            State = "WISCONSIN";
        } else if (State.equals("MISSOURI")) {
            State = "MISSOURI";
        } else if (State.equals("KENTUCKY")) {
            State = "KENTUCKY";
        } else if (State.equals("NEVADA")) {
            State = "NEVADA";
        } else if (State.equals("SOUTH_DAKOTA")) {
            State = "SOUTH DAKOTA";
        } else if (State.equals("VIRGINIA")) {
            State = "VIRGINIA";
        } else if (State.equals("LOUISIANA")) {
            State = "LOUISIANA";
        } else if (State.equals("MAINE")) {
            State = "MAINE";
        } else if (State.equals("CALIFORNIA")) {
            State = "CALIFORNIA";
        } else if (State.equals("WEST_VIRGINIA")) {
            State = "WEST VIRGINIA";
        } else if (State.equals("ALASKA")) {
            State = "ALASKA";
        } else if (State.equals("MINNESOTA")) {
            State = "MINNESOTA";
        } else if (State.equals("NEW_YORK")) {
            State = "NEW YORK";
        } else if (State.equals("FLORIDA")) {
            State = "FLORIDA";
        } else if (State.equals("GEORGIA")) {
            State = "GEORGIA";
        } else if (State.equals("OHIO")) {
            State = "OHIO";
        } else if (State.equals("MARYLAND")) {
            State = "MARYLAND";
        } else if (State.equals("MICHIGAN")) {
            State = "MICHIGAN";
        } else if (State.equals("MISSISSIPPI")) {
            State = "MISSISSIPPI";
        } else if (State.equals("ARIZONA")) {
            State = "ARIZONA";
        } else if (State.equals("SOUTH_CAROLINA")) {
            // Like the other multi-word branches, this restores the exact spelling found in
            // StatesOther_, so the result can be looked up in that array.
            State = "SOUTH CAROLINA";
        } else if (State.equals("RHODE_ISLAND")) {
            State = "RHODE ISLAND";
        } else if (State.equals("NEW_MEXICO")) {
            State = "NEW MEXICO";
        } else if (State.equals("NEBRASKA")) {
            State = "NEBRASKA";
        } else if (State.equals("HAWAII")) {
            State = "HAWAII";
        } else if (State.equals("OREGON")) {
            State = "OREGON";
        } else if (State.equals("NORTH_DAKOTA")) {
            State = "NORTH DAKOTA";
        } else if (State.equals("COLORADO")) {
            State = "COLORADO";
        } else if (State.equals("PENNSYLVANIA")) {
            State = "PENNSYLVANIA";
        } else if (State.equals("VERMONT")) {
            State = "VERMONT";
        } else if (State.equals("TEXAS")) {
            State = "TEXAS";
        } else if (State.equals("PUERTO_RICO")) {
            State = "PUERTO RICO";
        } else if (State.equals("TENNESSEE")) {
            State = "TENNESSEE";
        } else if (State.equals("IOWA")) {
            State = "IOWA";
        } else if (State.equals("NEW_HAMPSHIRE")) {
            State = "NEW HAMPSHIRE";
        } else if (State.equals("CONNECTICUT")) {
            State = "CONNECTICUT";
        } else if (State.equals("MASSACHUSETTS")) {
            State = "MASSACHUSETTS";
        } else if (State.equals("KANSAS")) {
            State = "KANSAS";
        } else if (State.equals("DISTRICT_OF_COLUMBIA")) {
            // Both underscores become spaces, giving DISTRICT OF COLUMBIA exactly as listed in
            // StatesOther_.
            State = "DISTRICT OF COLUMBIA";
        } else if (State.equals("NORTH_CAROLINA")) {
            State = "NORTH CAROLINA";
        } else if (State.equals("ARKANSAS")) {
            State = "ARKANSAS";
        } else if (State.equals("MONTANA")) {
            State = "MONTANA";
        } else if (State.equals("DELAWARE")) {
            State = "DELAWARE";
        } else if (State.equals("OKLAHOMA")) {
            State = "OKLAHOMA";
        }

        // Unmatched input, including two-letter codes like NJ, is returned as given. Codes must go
        // through GetStateName before this method can convert them.
        return State;
    }
}
