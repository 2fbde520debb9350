package com.elmerio.money.models;

import java.util.Objects;

/**
 * A country of the picker: its name, dial code and ISO code. Equal when all three are.
 */
public class CountriesModel {
    private String name;
    private String dial_code;
    private String code;

    public String getName() {
        return name;
    }

    public String getDial_code() {
        return dial_code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CountriesModel)) return false;
        CountriesModel other = (CountriesModel) o;
        return Objects.equals(name, other.name) && Objects.equals(dial_code, other.dial_code)
                && Objects.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dial_code, code);
    }
}
