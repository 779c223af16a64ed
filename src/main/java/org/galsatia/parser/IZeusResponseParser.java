package org.galsatia.parser;

import java.io.IOException;

import okhttp3.Response;

import org.galsatia.ZeusResponse;
import org.galsatia.model.IZeusRequest;

public interface IZeusResponseParser<T> {

    void setRequest(IZeusRequest request);

    ZeusResponse<T> parser(Response response) throws IOException;
}
