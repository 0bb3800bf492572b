package com.brimenia.painometerv3.model.room.utilities;

import androidx.room.TypeConverter;

import java.util.Date;

/*
 * Para que Room pueda almacenar objetos personalizados como lo son los registros con fecha,
 * debe usarse la clase Converter para transformar esos objetos en formatos básicos como strings o
 * números.
 * Para ello se indican los métodos que harán esa transformación.
 */
public class Converter {

    @TypeConverter
    public static Date timeStampToDate(Long timeStampValue){

        // A null timestamp maps back to null, so an unset column stays unset instead of becoming
        // the epoch.
        return timeStampValue == null ? null : new Date(timeStampValue);
    }

    @TypeConverter
    public static Long dateToTimeStamp(Date date){

        // Inverse of timeStampToDate: milliseconds since the epoch, with null passed through
        // unchanged.
        return date == null ? null : date.getTime();
    }

}
