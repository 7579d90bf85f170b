package config;

public interface Factory<I>
{
    I create(final String name);
}
