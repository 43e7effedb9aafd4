package ru.allazo.model;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy

{

    @Override
    public boolean shouldSkipClass(Class<?> clazz)

    {

        return false; // do not care for class-level annotation

    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes)

    {

        final Exclude annotation = fieldAttributes.getAnnotation(Exclude.class);

        return annotation != null; // if annotation exists, will NOT be serialized

    }

}
